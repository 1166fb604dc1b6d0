package net.evlania.dubaiapp.ui.theme

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Polls GPS state every second until the coroutine is cancelled. */
suspend fun pollGpsEnabled(context: Context, gpsEnabled: MutableState<Boolean>) {
    // Never returns normally; it stops only when cancelled at the delay.
    while (true) {
        gpsEnabled.value = isLocationEnabled(context)
        delay(1000)
    }
}
