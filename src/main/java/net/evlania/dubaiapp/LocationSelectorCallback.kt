/*
 * Pushes location fixes delivered by the fused location provider into a Compose MutableState that
 * the UI can observe.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import net.evlania.dubaiapp.shared.LatLng

class LocationSelectorCallback(
    private val currentLocation: MutableState<LatLng>
) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult) {
        // Each fix in a batch overwrites the state in turn, so the last location in the batch
        // wins.
        for (location in locationResult.locations) {
            currentLocation.value = LatLng(location.latitude, location.longitude)
        }
    }
}
