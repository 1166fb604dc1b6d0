/*
 * Serves as the result of a DisposableEffect: leaving composition unregisters locationCallback
 * from the fused client, so its state stops receiving location updates.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult

import com.google.android.gms.location.FusedLocationProviderClient

class LocationUpdatesDisposable(
    private val fusedLocationClient: FusedLocationProviderClient,
    private val locationCallback: LocationSelectorCallback
) : DisposableEffectResult {

    override fun dispose() {
        // Stop receiving location updates
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
}
