/*
 * Turns taps on a location control into actions. With no stored location, a tap opens the selector
 * dialog. Otherwise a tap opens Barcode3DActivity with the coordinates as a map link, and a long
 * press reopens the selector.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.handleLocationTap(
    hasStoredLocation: MutableState<Boolean>,
    showLocationSelectorDialog: MutableState<Boolean>,
    storedLocation: MutableState<Pair<Double, Double>?>,
    context: Context
) {
    detectTapGestures(
        onTap = {
            if (!hasStoredLocation.value) {
                showLocationSelectorDialog.value = true
                return@detectTapGestures
            }
            val (lat, lng) = storedLocation.value ?: return@detectTapGestures
            val intent = Intent(context, Barcode3DActivity::class.java).apply {
                // Both coordinates travel as one "lat,lng" string, for example 25.2,55.3.
                putExtra("address", "$lat,$lng")
                putExtra("isMapLink", true)
                putExtra("name", "موقعیت من")
            }
            context.startActivity(intent)
        },
        onLongPress = {
            if (hasStoredLocation.value) {
                showLocationSelectorDialog.value = true
            }
        }
    )
}
