package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.dao.UserProfileDao

suspend fun saveAddressAndReload(
    dao: UserProfileDao,
    addressText: MutableState<String>,
    userAddress: MutableState<String>
) {
    // Save the address
    android.util.Log.d("AddressDebug", "Trying to save address: ${addressText.value}")
    dao.updateAddress(addressText.value)

    // Reload the updated address from DB into local state
    val updatedAddress = dao.getAddress()
    android.util.Log.d("AddressDebug", "Address after save: $updatedAddress")
    // Shows the value re-read from the database rather than the typed text, so it reflects what
    // was stored.
    userAddress.value = updatedAddress ?: ""
}
