/*
 * Posts a JSON body with title, artist, user id and is_liked=false to the favorites save endpoint
 * under the activity's baseUrl, logging the request and the response. Failed status codes and
 * thrown exceptions are only logged, so the caller cannot tell whether the server changed.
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

suspend fun removeFavoriteFromServer(activity: FavoriteActivity, favorite: FavoriteMusicEntity, userId: String) {
    // ساخت JSON برای ارسال به سرور
    val jsonObject = JSONObject()
    jsonObject.put("title", favorite.title)
    jsonObject.put("artist", favorite.artist)
    jsonObject.put("user_id", userId)
    // Removal is sent as a save with is_liked false rather than as a separate delete request.
    jsonObject.put("is_liked", false)

    // ایجاد درخواست HTTP با OkHttp
    val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .build()

    val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
    val requestBody = jsonObject.toString().toRequestBody(mediaType)

    // Only "/api/favorites/save" is appended, so baseUrl is expected to have no trailing slash.
    val saveUrl = "${activity.baseUrl}/api/favorites/save"
    Log.d("FavoriteSync", "========================================")
    Log.d("FavoriteSync", "📡 SAVE Request URL: $saveUrl")
    Log.d("FavoriteSync", "📦 SAVE Request Body: $jsonObject")
    Log.d("FavoriteSync", "========================================")

    val request = Request.Builder()
        .url(saveUrl)
        .post(requestBody)
        .build()

    try {
        // execute() blocks the current thread, which is why deleteFavorite wraps this call in
        // Dispatchers.IO. use closes the response afterwards.
        client.newCall(request).execute().use { response ->
            Log.d("FavoriteSync", "📨 SAVE Response Code: ${response.code}")
            Log.d("FavoriteSync", "📨 SAVE Response Message: ${response.message}")
            // string() consumes the body, so it cannot be read again after this log line.
            Log.d("FavoriteSync", "📨 SAVE Response Body: ${response.body?.string()}")
            
            if (response.isSuccessful) {
                Log.d("Favorite", "Successfully removed from server")
            } else {
                Log.e("Favorite", "Error removing from server: ${response.code}")
            }
        }
    } catch (e: Exception) {
        Log.e("Favorite", "Network error when removing from server: ${e.message}", e)
    }
}
