/*
 * Copies the stored address into Compose state and logs both it and the whole profile for
 * debugging.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.dao.UserProfileDao

suspend fun loadInitialAddress(
    dao: UserProfileDao,
    userAddress: MutableState<String>
) {

    val dbAddress = dao.getAddress()
    android.util.Log.d("AddressDebug", "Initial address from DB: $dbAddress")
    // A null address becomes an empty string, so the field is cleared rather than keeping its old
    // value.
    userAddress.value = dbAddress ?: ""

    // Log the entire UserProfile
    val fullProfile = dao.getUserProfile()
    android.util.Log.d("AddressDebug", "Full UserProfile: $fullProfile")
}
