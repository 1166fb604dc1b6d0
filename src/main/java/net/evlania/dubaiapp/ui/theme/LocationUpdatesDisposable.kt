/*
 * Unregisters a location callback from the fused client when its Compose effect is disposed; it
 * must be the same callback object that was registered.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback

internal class LocationUpdatesDisposable(
    private val fusedLocationClient: FusedLocationProviderClient,
    private val locationCallback: LocationCallback,
) : DisposableEffectResult {
    override fun dispose() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
}
