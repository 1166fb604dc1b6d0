package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import kotlin.Pair

import net.evlania.dubaiapp.data.dao.UserProfileDao

suspend fun loadStoredLocation(
    dao: UserProfileDao,
    hasStoredLocation: MutableState<Boolean>,
    storedLocation: MutableState<Pair<Double, Double>?>
) {
    val profile = dao.getUserProfile()
    // A zero latitude or longitude counts as unset; nothing here ever clears an earlier stored
    // location.
    if (profile != null && profile.latitude != 0.0 && profile.longitude != 0.0) {
        hasStoredLocation.value = true
        storedLocation.value = Pair(profile.latitude, profile.longitude)
    }
}
