package net.evlania.dubaiapp

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Posts the current song's title and artist to the favorites save endpoint under baseUrl as JSON,
 * with the given user id and is_liked set to false. It logs the URL, the body and the response
 * status. If there is no current song, it sends empty title and artist strings. Each call builds a
 * new client with a 15-second connect timeout and runs the request synchronously, and use closes
 * the response on success and on error.
 */
suspend fun PlayerActivity.saveFavoriteToServer(userIdStr: String): Int {
    val jsonBody =
        JSONObject().apply {
            put("title", currentSongInfo?.title ?: "")
            put("artist", currentSongInfo?.artist ?: "")
            put("user_id", userIdStr)
            put("is_liked", false)
        }
    val client =
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .build()

    val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
    val requestBody = jsonBody.toString().toRequestBody(mediaType)

    val fullUrl = "$baseUrl/api/favorites/save"

    // 🔍 DEBUG: نمایش لینک
    Log.d("FavoriteSync", "========================================")
    Log.d("FavoriteSync", "📡 [PlayerActivity-Dialog] URL: $fullUrl")
    Log.d("FavoriteSync", "📦 [PlayerActivity-Dialog] Body: $jsonBody")
    Log.d("FavoriteSync", "========================================")

    val request =
        Request.Builder()
            .url(fullUrl)
            .post(requestBody)
            .build()

    // A network failure or timeout throws from execute instead of giving back a status code.
    return client.newCall(request).execute().use { response ->
        Log.d("FavoriteSync", "📨 [PlayerActivity-Dialog] Response: ${response.code} - ${response.message}")
        if (response.isSuccessful) {
            Log.d("Favorite", "حذف از سرور موفقیت\u200cآمیز بود")
        } else {
            Log.e("Favorite", "خطا در حذف از سرور: ${response.code}")
        }
    }
}
