/*
 * Turns taps on a Compose element into location actions driven by shared state. A tap with no
 * stored location opens the location selector dialog. A tap with one opens Barcode3DActivity
 * showing those coordinates as a map link. A long press opens the selector only when a location is
 * stored.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class TapLocationHandler(
    private val hasStoredLocation: MutableState<Boolean>,
    private val showLocationSelectorDialog: MutableState<Boolean>,
    private val storedLocation: MutableState<Pair<Double, Double>?>,
    private val context: Context
) : PointerInputEventHandler {
    override suspend operator fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = {
                if (hasStoredLocation.value) {
                    showLocationSelectorDialog.value = true
                }
            },
            onTap = {
                if (!hasStoredLocation.value) {
                    showLocationSelectorDialog.value = true
                } else {
                    // The flag and the pair are separate states; if the flag is true but the pair
                    // is null, the tap does nothing.
                    val location = storedLocation.value
                    if (location != null) {
                        val (latitude, longitude) = location
                        val intent = Intent(context, Barcode3DActivity::class.java).apply {
                            // Coordinates are joined with a comma, e.g. 25.2 and 55.3 become
                            // "25.2,55.3".
                            putExtra("address", "$latitude,$longitude")
                            putExtra("isMapLink", true)
                            putExtra("name", "موقعیت من")
                        }
                        context.startActivity(intent)
                    }
                }
            }
        )
    }
}
