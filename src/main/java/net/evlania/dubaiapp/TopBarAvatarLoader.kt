/*
 * Resolves a user's avatar to a local cached file and publishes its path through avatarUri. A
 * cached file over 100 bytes with a remembered source path is reused without any network call.
 * Otherwise the contact search API is queried by mobile number, and the returned avatar path is
 * resolved against the server base URL and downloaded. The prefs key is written only after a new
 * file is in place, and is removed along with the file when the server reports no avatar or a 404.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

suspend fun loadTopBarAvatar(
    context: Context,
    cacheFileName: String,
    prefs: SharedPreferences,
    cachedUrlKey: String,
    usermobile: String,
    avatarUri: MutableState<String?>,
    loadFailed: MutableState<Boolean>
) {
    val cachedFile = File(context.filesDir, cacheFileName)
    // A usable cached image with a remembered source URL is shown without asking the server
    if (cachedFile.exists() && cachedFile.length() > 100 && prefs.getString(cachedUrlKey, null) != null) {
        if (avatarUri.value == null) avatarUri.value = cachedFile.absolutePath
        return
    }
    // The temp file sits in the same directory as the cache, so the final step is a rename rather
    // than a copy.
    val tmpFile = File(context.filesDir, "$cacheFileName.tmp")
    var apiConn: HttpURLConnection? = null
    var imgConn: HttpURLConnection? = null
    try {
        // The number is URL-encoded so characters such as a leading plus survive in the query
        // string.
        val encodedMobile = URLEncoder.encode(usermobile, StandardCharsets.UTF_8.name())
        val apiUrl = "${ServerConfig.getBaseUrl(context)}/api/chat-contacts/search?mobile=$encodedMobile"
        apiConn = (URL(apiUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10000
            readTimeout = 10000
            requestMethod = "GET"
        }
        // Any non-200 answer returns without touching the cache, the prefs or the avatar state.
        if (apiConn.responseCode != 200) {
            Log.w("TopBarAvatar", "API خطا داد ${apiConn.responseCode}")
            return
        }
        val json = JSONObject(apiConn.inputStream.bufferedReader().use { it.readText() })
        val avatarPath = json.optJSONObject("user")
            ?.optString("avatar", "")
            ?.takeIf { it.isNotBlank() }
        // A missing or blank avatar clears both the file and the key, so a stale image is not
        // shown again.
        if (avatarPath == null) {
            if (cachedFile.exists()) cachedFile.delete()
            prefs.edit().remove(cachedUrlKey).apply()
            avatarUri.value = null
            return
        }
        if (prefs.getString(cachedUrlKey, null) == avatarPath && cachedFile.exists() && cachedFile.length() > 100) {
            if (avatarUri.value == null) avatarUri.value = cachedFile.absolutePath
            return
        }
        val baseUrl = ServerConfig.getBaseUrl(context)
        // A base B with path uploads/a.jpg or /uploads/a.jpg both give B/uploads/a.jpg; absolute
        // URLs go through fixUrl instead.
        val fullUrl = when {
            avatarPath.startsWith("http://") || avatarPath.startsWith("https://") -> ServerConfig.fixUrl(context, avatarPath)
            avatarPath.startsWith("/") -> "$baseUrl$avatarPath"
            else -> "$baseUrl/$avatarPath"
        }
        imgConn = (URL(fullUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10000
            readTimeout = 15000
            requestMethod = "GET"
        }
        when (imgConn.responseCode) {
            200 -> {
                // Download into a temp file first so a broken download never replaces the cache
                imgConn.inputStream.use { input ->
                    tmpFile.outputStream().use { output -> input.copyTo(output) }
                }
                // A result of 100 bytes or less counts as a failed download, the same threshold
                // the cache checks use.
                if (tmpFile.exists() && tmpFile.length() > 100) {
                    if (cachedFile.exists()) cachedFile.delete()
                    if (tmpFile.renameTo(cachedFile)) {
                        // The key records the server path, not the full URL, so the comparison
                        // above matches what the API returns.
                        prefs.edit().putString(cachedUrlKey, avatarPath).apply()
                        avatarUri.value = cachedFile.absolutePath
                        loadFailed.value = false
                    } else tmpFile.delete()
                } else tmpFile.delete()
            }
            // A 404 is treated like having no avatar: the cache and key are dropped and the avatar
            // is cleared.
            404 -> {
                if (cachedFile.exists()) cachedFile.delete()
                prefs.edit().remove(cachedUrlKey).apply()
                avatarUri.value = null
            }
            else -> {}
        }
    } catch (e: Exception) {
        Log.e("TopBarAvatar", "خطا: ${e.message}")
        // A partial temp file is removed; the existing cache and loadFailed are left as they were.
        if (tmpFile.exists()) tmpFile.delete()
    } finally {
        // Either connection may still be null if the failure happened before it was opened.
        apiConn?.disconnect(); imgConn?.disconnect()
    }
}
