/*
 * Fills the screen's Compose state first from the locally stored profile, then refreshes it from
 * the server's profile endpoint. Non-empty server fields replace the local values, and the merged
 * set is written back to the database. The saved-address list is rebuilt from the response. Any
 * exception during the network step leaves the state as loaded from the database.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.json.JSONObject

internal suspend fun loadProfile(
    context: Context,
    userProfile: MutableState<UserProfileEntity?>,
    avatarUri: MutableState<String?>,
    email: MutableState<String>,
    city: MutableState<String>,
    address: MutableState<String>,
    birthday: MutableState<String>,
    website: MutableState<String>,
    instagram: MutableState<String>,
    landlinePhone: MutableState<String>,
    addresses: MutableState<List<SavedAddress>>,
) {
    val db = AppDatabase.getInstance(context)
    // Local data is applied before the request, so the fields have values even when the server
    // fails or times out. A null profile sets avatarUri to null but leaves the other fields
    // unchanged.
    userProfile.value = db.userProfileDao().getUserProfile()
    avatarUri.value = userProfile.value?.avatarUri
    userProfile.value?.also { local ->
        email.value = local.email
        city.value = local.city
        address.value = local.address
        birthday.value = local.birthday
        website.value = local.website
        instagram.value = local.instagram
        landlinePhone.value = local.landlinePhone
    }
    try {
        val token = db.userProfileDao().getToken() ?: getToken(context)
        val base = ServerConfig.getBaseUrl(context)
        val url = URL("$base/api/profile")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            // The same token is sent both as a bearer header and as an auth_token cookie.
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Cookie", "auth_token=$token")
            // Connect and read each give up after 5000 ms.
            connectTimeout = 5000
            readTimeout = 5000
        }
        try {
        // Any status other than 200 leaves the locally loaded values in place, with no error
        // raised.
        if (conn.responseCode == 200) {
            val body = conn.inputStream.bufferedReader().readText()
            val json = JSONObject(body)
            val user = json.optJSONObject("user")
            if (user != null) {
                // Server values only override local ones when non-empty
                user.optString("email", "").takeIf { it.isNotEmpty() }?.let { email.value = it }
                user.optString("city", "").takeIf { it.isNotEmpty() }?.let { city.value = it }
                user.optString("address", "").takeIf { it.isNotEmpty() }?.let { address.value = it }
                user.optString("birthday", "").takeIf { it.isNotEmpty() }?.let { birthday.value = it }
                user.optString("website", "").takeIf { it.isNotEmpty() }?.let { website.value = it }
                user.optString("instagram", "").takeIf { it.isNotEmpty() }?.let { instagram.value = it }
                user.optString("landline_phone", "").takeIf { it.isNotEmpty() }?.let { landlinePhone.value = it }
                // The merged values are written, not the raw server ones. For example, a local
                // city "X" and a server city "" keep "X" in both state and database.
                db.userProfileDao().updateExtraInfo(
                    email.value,
                    city.value,
                    address.value,
                    birthday.value,
                    website.value,
                    instagram.value,
                    landlinePhone.value,
                )
                val jsonAddresses = user.optJSONArray("addresses")
                // A missing addresses array keeps the previous list, while an empty array clears
                // it.
                if (jsonAddresses != null) {
                    val list = mutableListOf<SavedAddress>()
                    for (i in 0 until jsonAddresses.length()) {
                        val obj = jsonAddresses.getJSONObject(i)
                        // An entry with no location object, or no lat/lng, gets 0.0 coordinates.
                        val loc = obj.optJSONObject("location")
                        list.add(
                            SavedAddress(
                                obj.optString("label", ""),
                                obj.optString("address", ""),
                                loc?.optDouble("lat", 0.0) ?: 0.0,
                                loc?.optDouble("lng", 0.0) ?: 0.0,
                            )
                        )
                    }
                    addresses.value = list
                }
            }
        }
        } finally {
            // Runs in finally, so the connection is released both on success and when reading or
            // parsing throws.
            conn.disconnect()
        }
    } catch (e: Exception) {
    }
}
