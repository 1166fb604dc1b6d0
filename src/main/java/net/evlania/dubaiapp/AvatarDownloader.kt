/*
 * Fetches a user's avatar into a cache file keyed by mobile and publishes the file path to Compose
 * state on the main thread. SharedPreferences remembers which server path produced the cached
 * file, so a repeat call with the same path skips the network.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService

suspend fun downloadAvatar(
    user: UserInfo,
    context: Context,
    prefs: SharedPreferences,
    avatarPath: String,
    avatarUri: MutableState<String?>
) {
    try {
        val key = "avatar_url_${user.mobile}"
        val localFile = AvatarStore.cacheFile(context, user.mobile)
        val lastUrl = prefs.getString(key, null)
        // Reuse the cached file when it was downloaded from the same path and is not a stub
        if (lastUrl == avatarPath && localFile.exists() && localFile.length() > 100) {
            // Only fills an empty state, so a path already shown is left as is.
            if (avatarUri.value == null) withContext(Dispatchers.Main) { avatarUri.value = localFile.absolutePath }
            return
        }
        // A missing token becomes an empty string instead of stopping the download.
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""
        val baseUrl = ServerConfig.getBaseUrl(context)
        val ok = NetworkService.downloadAvatarChunked(avatarPath, localFile, token, baseUrl)
        // Only success records the path and updates the state, so after a failure the next call
        // downloads again.
        if (ok) {
            prefs.edit().putString(key, avatarPath).apply()
            withContext(Dispatchers.Main) { avatarUri.value = localFile.absolutePath }
        }
    } catch (e: Exception) {
        // Any exception is logged and swallowed, leaving avatarUri unchanged.
        Log.e("UserSelection", "avatar chunked download error: ${e.message}")
    }
}
