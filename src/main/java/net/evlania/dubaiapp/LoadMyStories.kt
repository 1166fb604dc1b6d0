/*
 * Loads the current user's own stories from the server's status feed into Compose state. A stored
 * mobile number is required before any request is made. The feed's users array is scanned for
 * entries flagged is_mine, and every status in those entries becomes a MyStoryItem, with missing
 * fields as empty strings. Any exception is logged and leaves stories unchanged.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

suspend fun fetchMyStories(context: Context, myMobile: MutableState<String>, stories: MutableState<List<MyStoryItem>>) {
    try {
        val db = AppDatabase.getInstance(context)
        // The mobile state is written before the check, so callers see an empty string when no
        // number is stored.
        myMobile.value = db.userProfileDao().getMobileNumber() ?: ""
        if (myMobile.value.isEmpty()) return
        val baseUrl = ServerConfig.getBaseUrl(context)
        // A token stored in the profile takes precedence; getToken is called only when that is
        // null.
        val token = db.userProfileDao().getToken() ?: getToken(context)
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        // The same token is sent both as a bearer header and as an auth_token cookie.
        val request = Request.Builder()
            .url("$baseUrl/api/status/feed")
            .addHeader("Authorization", "Bearer $token")
            .addHeader("Cookie", "auth_token=$token")
            .build()

        client.newCall(request).execute().use { response ->
        if (response.isSuccessful) {
            // A null body or a missing users array returns early, so stories keep their previous
            // value.
            val body = response.body?.string() ?: return
            val json = JSONObject(body)
            val usersArray = json.optJSONArray("users") ?: return

            val myStories = mutableListOf<MyStoryItem>()
            for (i in 0 until usersArray.length()) {
                val userObj = usersArray.getJSONObject(i)
                val isMine = userObj.optBoolean("is_mine", false)

                if (isMine) {
                    val statusList = userObj.optJSONArray("statuses")
                    if (statusList != null) {
                        for (j in 0 until statusList.length()) {
                            val s = statusList.getJSONObject(j)
                            myStories.add(
                                MyStoryItem(
                                    statusId = s.optString("id", ""),
                                    mediaUrl = s.optString("media_url", ""),
                                    mediaType = s.optString("media_type", ""),
                                    caption = s.optString("caption", ""),
                                    createdAt = s.optString("created_at", "")
                                )
                            )
                        }
                    }
                }
            }
            // Replaced only on a successful response; an empty result clears earlier stories.
            stories.value = myStories
        }
        }
    } catch (e: Exception) {
        Log.e("MyStories", "Load error: ${e.message}")
    }
}
