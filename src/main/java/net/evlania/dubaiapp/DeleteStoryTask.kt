/*
 * Asks the server to delete one media item of a story, then reports the outcome through a toast on
 * the main thread. The story's status id and media URL go as a JSON POST body, and the token is
 * sent both as a bearer header and as an auth cookie. Each run builds its own HTTP client with
 * ten-second connect and read timeouts.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class DeleteStoryTask(
    private val context: Context,
    private val story: MyStoryItem
) {
    suspend fun run() {
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)

            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            // Get token from database, falling back to the stored login token
            val db = AppDatabase.getInstance(context)
            val userProfileDao = db.userProfileDao()
            // The stored profile token wins, and the top-level getToken is consulted only when the
            // DAO returns null.
            val token: String? = userProfileDao.getToken() ?: net.evlania.dubaiapp.getToken(context)

            val json = JSONObject().apply {
                put("status_id", story.statusId)
                put("media_url", story.mediaUrl)
            }

            val request = Request.Builder()
                .url("$baseUrl/api/status/delete-media")
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Cookie", "auth_token=$token")
                .post(json.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                .build()

            val response = client.newCall(request).execute()

            // use closes the response. A non-2xx reply shows neither toast and logs nothing.
            response.use {
                if (it.isSuccessful) {
                    withContext(Dispatchers.Main) {
                        DeleteStorySuccessToast(context).invoke()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a timeout, an I/O failure or a database error, is logged and
            // shows the error toast instead.
            Log.e("MyStories", "Delete error: ${e.message}")
            withContext(Dispatchers.Main) {
                DeleteStoryErrorToast(context).invoke()
            }
        }
    }
}

/** Deletes one of my stories on the server (MyStoriesScreen's delete). */
internal suspend fun deleteStoryRequest(context: Context, story: MyStoryItem) = DeleteStoryTask(context, story).run()
