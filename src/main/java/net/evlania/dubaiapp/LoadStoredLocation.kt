/*
 * Marks a location as stored, taking it either from the local profile or from a given LatLng. The
 * flag and the coordinate pair are set together, so tap handling sees them consistently.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.dao.UserProfileDao
import net.evlania.dubaiapp.shared.LatLng

suspend fun loadStoredLocation(
    userProfileDao: UserProfileDao,
    hasStoredLocation: MutableState<Boolean>,
    storedLocation: MutableState<Pair<Double, Double>?>
) {
    val profile = userProfileDao.getUserProfile()
    // A latitude or longitude of exactly 0.0 counts as unset. In that case neither state changes,
    // so an earlier true flag stays.
    if (profile != null && profile.latitude != 0.0 && profile.longitude != 0.0) {
        hasStoredLocation.value = true
        storedLocation.value = profile.latitude to profile.longitude
    }
}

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
