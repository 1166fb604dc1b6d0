/*
 * Resolves the current user's avatar in two steps. First it asks the server's profile endpoint,
 * using the bearer token stored locally. Then, only if the shared avatar state is still null, it
 * falls back to the avatar URI saved in the local profile. Both steps read the profile through the
 * DAO and write the Compose state on the main dispatcher.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.dao.UserProfileDao

import org.json.JSONObject

import java.net.HttpURLConnection
import java.net.URL

// Loads the avatar from the server, falling back to the locally stored one
suspend fun fetchAvatarWithFallback(
    userProfileDao: UserProfileDao,
    context: Context,
    avatarUri: MutableState<Uri?>
) {
    // 1) ✅ Try to fetch from server
    try {
        val profile = userProfileDao.getUserProfile()
        val token = profile?.token.orEmpty()
        // Without a token no request is made, and control goes straight to the local fallback.
        if (token.isNotEmpty()) {
            val url = URL("${ServerConfig.getBaseUrl(context)}/api/profile")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                setRequestProperty("Authorization", "Bearer $token")
                connectTimeout = 5000
                readTimeout = 5000
            }

            try {
            // Any non-200 response is ignored silently, leaving the state untouched.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val response = connection.inputStream.bufferedReader().readText()
                val json = JSONObject(response)
                val user = json.optJSONObject("user")
                val avatarPath = user?.optString("avatar", "") ?: ""

                if (avatarPath.isNotEmpty()) {
                    val baseUrl = ServerConfig.getBaseUrl(context)
                    // The avatar path is appended verbatim, so nothing inserts a separator between
                    // base URL and path.
                    val fullAvatarUrl = baseUrl + avatarPath

                    // ✅ Switch back to main thread to update UI state
                    withContext(Dispatchers.Main) {
                        avatarUri.value = Uri.parse(fullAvatarUrl)
                    }
                }
            }
            } finally {
                connection.disconnect()
            }
        }
    } catch (e: Exception) {
        // Network errors, timeouts and malformed JSON are logged and swallowed here, so the local
        // fallback still runs.
        Log.e("CustomTopAppBar", "Error fetching avatar from server", e)
    }

    // 2) ✅ Fallback to local profile
    if (avatarUri.value == null) {
        val profile = userProfileDao.getUserProfile()
        profile?.avatarUri?.let { uriStr ->
            withContext(Dispatchers.Main) {
                avatarUri.value = Uri.parse(uriStr)
            }
        }
    }
}
