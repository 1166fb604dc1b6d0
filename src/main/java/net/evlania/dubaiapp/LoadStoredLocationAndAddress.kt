/*
 * Loads the saved coordinates and the address from the DAO into Compose state; the location states
 * are only ever set here, never reset.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import kotlin.Pair

import net.evlania.dubaiapp.data.dao.UserProfileDao

suspend fun loadStoredLocationAndAddress(
    dao: UserProfileDao,
    hasStoredLocation: MutableState<Boolean>,
    storedLocation: MutableState<Pair<Double, Double>?>,
    userAddress: MutableState<String>
) {
    // 1. Check location first
    val profile = dao.getUserProfile()
    // Either coordinate being exactly 0.0 counts as no location, so a profile at (25.2, 0.0)
    // leaves both location states unchanged.
    if (profile != null && profile.latitude != 0.0 && profile.longitude != 0.0) {
        hasStoredLocation.value = true
        storedLocation.value = Pair(profile.latitude, profile.longitude)
    }

    // 2. Then load address
    val dbAddress = dao.getAddress()
    userAddress.value = dbAddress ?: ""
}
