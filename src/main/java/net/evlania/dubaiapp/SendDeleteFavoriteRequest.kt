/*
 * Removes a song from the user's favorites on the server, sending only title, artist, user id and
 * a false flag. It leaves out the download and cover URLs. It builds the client, logs the request
 * and handles the response in the same way as the add request.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

private suspend fun PlayerActivity.sendDeleteFavoriteRequest(
    song: SongInfo,
    userId: String
): Int {
    // Removal is sent to the save endpoint with is_liked = false
    val json = JSONObject().apply {
        put("title", song.title)
        put("artist", song.artist)
        put("user_id", userId)
        put("is_liked", false)
    }

    // Only the connect timeout is set here, so read and write keep OkHttp's defaults.
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .build()

    val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
    val requestBody = json.toString().toRequestBody(mediaType)
    val url = "${getBaseUrl()}/api/favorites/save"

    Log.d("FavoriteSync", "========================================")
    Log.d("FavoriteSync", "📡 [PlayerActivity-Delete] URL: $url")
    Log.d("FavoriteSync", "📦 [PlayerActivity-Delete] Body: $json")
    Log.d("FavoriteSync", "========================================")

    return okHttpClient.newCall(
        Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
    ).execute().use { response ->
        Log.d("FavoriteSync", "📨 [PlayerActivity-Delete] Response: ${response.code} - ${response.message}")
        // A failed status is logged, not thrown, so the caller sees no error unless execute()
        // throws.
        if (response.isSuccessful) {
            Log.d("Favorite", "حذف از سرور موفقیت‌آمیز بود")
        } else {
            Log.e("Favorite", "خطا در حذف از سرور: ${response.code}")
        }
    }
}
