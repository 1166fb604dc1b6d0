/*
 * Saves a song's favorite state to the server for a user. It posts title, artist, user id, both
 * URLs and the liked flag as JSON to the favorites save endpoint, then logs the request and
 * response. The blocking execute() runs on the caller's thread, because the function does not
 * switch dispatchers.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.util.concurrent.TimeUnit
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun PlayerActivity.sendAddFavoriteRequest(
    song: SongInfo,
    userId: String,
    favoriteMusic: FavoriteMusicEntity,
    isLiked: Boolean
): Int {
    val json = JSONObject().apply {
        put("title", song.title)
        put("artist", song.artist)
        put("user_id", userId)
        put("download_url", favoriteMusic.downloadUrl)
        // A null cover URL is sent as "", while a null download URL drops the key, since
        // JSONObject.put removes a key when given null.
        put("cover_url", favoriteMusic.coverUrl ?: "")
        put("is_liked", isLiked)
    }

    // A new client is built on every call, with a 15-second connect timeout.
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .build()

    val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
    val requestBody = json.toString().toRequestBody(mediaType)
    val url = "${getBaseUrl()}/api/favorites/save"

    Log.d("FavoriteSync", "========================================")
    Log.d("FavoriteSync", "📡 [PlayerActivity-Add] URL: $url")
    Log.d("FavoriteSync", "📦 [PlayerActivity-Add] Body: $json")
    Log.d("FavoriteSync", "========================================")

    return okHttpClient.newCall(
        Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
    ).execute().use { response ->
        Log.d("FavoriteSync", "📨 [PlayerActivity-Add] Response: ${response.code} - ${response.message}")
        // HTTP errors are only logged, while network exceptions from execute() reach the caller.
        // The response is closed by use either way.
        if (response.isSuccessful) {
            Log.d("Favorite", "همگام‌سازی با سرور موفقیت‌آمیز بود")
        } else {
            Log.e("Favorite", "خطا در همگام‌سازی با سرور: ${response.code}")
        }
    }
}
