/*
 * Writes location updates from the fused provider into a shared Compose state that holds the
 * current coordinates.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import net.evlania.dubaiapp.shared.LatLng

class LocationSelectionCallback(
    private val currentLocation: MutableState<LatLng?>,
) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        // Each location overwrites the previous one, so only the last location in the batch is
        // kept.
        for (location in locationResult.locations) {
            currentLocation.value = LatLng(latitude = location.latitude, longitude = location.longitude)
        }
    }
}
