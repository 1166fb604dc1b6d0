/*
 * Leaves a channel or group on the server and cleans up local state only if that succeeds. A POST
 * runs on the IO dispatcher, and a successful response deletes the stored chat messages for
 * usermobile. Then the dialog flag is cleared, the group is removed locally, and an activity
 * context is finished. Any exception or unsuccessful response yields false, which shows a
 * transient message and returns before local removal.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun confirmLeave(
    context: Context,
    isLeavingChannel: Boolean,
    groupId: String,
    usermobile: String,
    showLeaveGroupDialog: MutableState<Boolean>
) {
    // The network call and message deletion both run off the main thread, and the block's value is
    // the success flag.
    val leftSuccessfully = withContext(Dispatchers.IO) {
        try {
            val token = authToken(context)
            val baseUrl = ServerConfig.getBaseUrl(context)

            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
            if (isLeavingChannel) {
                val encodedId = URLEncoder.encode(groupId, "UTF-8")

                // The channel ID is URL-encoded into the path and the body is an empty JSON
                // object, while the group branch sends its ID in the body instead.
                val request = withAuth(Request.Builder().url("$baseUrl/api/channels/$encodedId/unsubscribe"), token)
                    .post(JSONObject().toString().toRequestBody("application/json".toMediaTypeOrNull()))
                    .build()

                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val dao = AppDatabase.getInstance(context).chatMessageDao()
                        dao.deleteMessagesForUser(usermobile)
                    }
                    response.isSuccessful
                }

            } else {
                val json = JSONObject().apply { put("group_id", groupId) }
                val request = withAuth(Request.Builder().url("$baseUrl/api/group/leave"), token)
                    .post(json.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                    .build()

                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val dao = AppDatabase.getInstance(context).chatMessageDao()
                        dao.deleteMessagesForUser(usermobile)
                    }
                    response.isSuccessful
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    // The dialog closes on both outcomes, before the failure check.
    showLeaveGroupDialog.value = false

    if (!leftSuccessfully) {
        ChatStatusBar.showTransient(
            if (isLeavingChannel) "خطا در خروج از کانال" else "خطا در خروج از گروه"
        )
        return
    }

    // This is reached only after the server confirmed the leave.
    withContext(Dispatchers.IO) { removeGroupLocally(context, groupId) }

    // Only an activity context is finished; any other context leaves the screen open.
    if (context is ComponentActivity) {
        context.finish()
    }
}
