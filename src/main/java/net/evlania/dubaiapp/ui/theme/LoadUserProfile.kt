/*
 * Reads the user profile from the local database into Compose state, either as a whole entity or
 * as separate bio, username and email strings. The string variant first fills its states from
 * local columns, then asks the server's /api/profile endpoint for the current user. Any differing
 * non-empty email or username is written to both the state and the database, so local values show
 * at once and server values replace them afterwards.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readText
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.getToken
import org.json.JSONObject

/**
 * Loads the stored user profile from the local database into the given state.
 */
suspend fun loadUserProfile(context: Context, state: MutableState<UserProfileEntity?>) {
    val db = AppDatabase.getInstance(context)
    val user = db.userProfileDao().getUserProfile()
    state.value = user
}

private suspend fun loadUserProfile(
    context: Context,
    bioState: MutableState<String>,
    usernameState: MutableState<String>,
    emailState: MutableState<String>
) {
    // DAO reads and the blocking HttpURLConnection both run on the IO dispatcher, and the states
    // are also written from there.
    withContext(Dispatchers.IO) {
        val db = AppDatabase.getInstance(context)
        val profile = db.userProfileDao()
        // Null columns become empty strings, so the text states never hold null.
        bioState.value = profile.getBio() ?: ""
        usernameState.value = profile.getUsername() ?: ""
        emailState.value = profile.getEmail() ?: ""
        // Refresh email and username from the server
        try {
            // A token stored on the profile row wins, and getToken is consulted only when the row
            // has none. The same token is sent both as a bearer header and as an auth_token
            // cookie.
            val token = profile.getToken() ?: getToken(context)
            val baseUrl = ServerConfig.getBaseUrl(context)
            val conn = URL("$baseUrl/api/profile").openConnection() as HttpURLConnection
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Cookie", "auth_token=$token")
            // Connect and read each time out after five seconds. A timeout throws, the outer catch
            // swallows it, and the local values stay in place.
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            try {
                if (conn.responseCode == 200) {
                    val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                    val user = json.optJSONObject("user")
                    val serverEmail = user?.optString("email", "") ?: ""
                    val serverUsername = user?.optString("username", "") ?: ""
                    // Empty server values are ignored, so a missing user object or field never
                    // blanks local data. For example, an email of "" leaves the stored email
                    // unchanged.
                    if (serverEmail.isNotEmpty() && serverEmail != emailState.value) {
                        emailState.value = serverEmail
                        profile.updateEmail(serverEmail)
                    }
                    if (serverUsername.isNotEmpty() && serverUsername != usernameState.value) {
                        usernameState.value = serverUsername
                        profile.updateUsername(serverUsername)
                    }
                }
            } finally {
                // Runs whether parsing succeeds or throws.
                conn.disconnect()
            }
        } catch (e: Exception) { }
    }
}
