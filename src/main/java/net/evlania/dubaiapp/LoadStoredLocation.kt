package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.UserProfileDao

suspend fun loadStoredLocation(
    userProfileDao: UserProfileDao,
    hasStoredLocation: MutableState<Boolean>,
    storedLocation: MutableState<Pair<Double, Double>?>
) {
    val profile = userProfileDao.getUserProfile()
    // A latitude or longitude of exactly 0.0 counts as no location, and the flags are never reset
    // to false here.
    if (profile != null && profile.latitude != 0.0 && profile.longitude != 0.0) {
        hasStoredLocation.value = true
        storedLocation.value = profile.latitude to profile.longitude
    }
}
