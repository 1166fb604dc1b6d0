/*
 * Refreshes the address state from the DAO and logs the stored value.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.dao.UserProfileDao

suspend fun loadUserAddress(
    dao: UserProfileDao,
    userAddress: MutableState<String>
) {
    val dbAddress = dao.getAddress()

    android.util.Log.d("AddressDebug", "Current address in DB: $dbAddress")

    // A null DB value differs from the state, so an empty string is still written.
    if (dbAddress != userAddress.value) {
        userAddress.value = dbAddress ?: ""
    }
}
