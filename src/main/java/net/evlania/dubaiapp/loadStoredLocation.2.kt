package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Marks a stored location as present and records its latitude and longitude as a pair.
 */
private suspend fun loadStoredLocation(
    location: LatLng,
    hasStoredLocation: MutableState<Boolean>,
    storedLocation: MutableState<Pair<Double, Double>?>
) {
    withContext(Dispatchers.IO) {
        hasStoredLocation.value = true
        storedLocation.value = Pair(location.latitude, location.longitude)
    }
}
