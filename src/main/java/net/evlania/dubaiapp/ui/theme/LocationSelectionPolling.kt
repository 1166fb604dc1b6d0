/*
 * Keeps a shared Compose flag in step with whether the device's location services are on, checking
 * once a second.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.location.LocationManager
import androidx.compose.runtime.MutableState
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.delay

/** Polls GPS state every second until the coroutine is cancelled. */
suspend fun pollGpsEnabled(context: Context, gpsEnabled: MutableState<Boolean>) {
    while (true) {
        gpsEnabled.value = isLocationEnabled(context)
        // The loop ends only when the coroutine is cancelled while suspended here.
        delay(1000)
    }
}

private fun isLocationEnabled(context: Context) =
    LocationManagerCompat.isLocationEnabled(context.getSystemService(LocationManager::class.java)!!)
