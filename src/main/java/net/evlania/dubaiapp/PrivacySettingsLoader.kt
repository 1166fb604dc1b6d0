/*
 * Fetches the user's privacy settings from the server and writes them into Compose state holders.
 * It reads a stored token from the local database, and only if one exists sends an authenticated
 * GET request, parses the JSON and copies call_permission and the three repost flags into the
 * given states. Any exception is logged and swallowed, and isLoading is cleared in every case, so
 * the caller's loading indicator ends even when nothing was loaded.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

internal suspend fun loadPrivacySettings(
    context: Context,
    callPermission: MutableState<String>,
    repostShowName: MutableState<Boolean>,
    repostShowAvatar: MutableState<Boolean>,
    repostAllowChat: MutableState<Boolean>,
    isLoading: MutableState<Boolean>
) {
    try {
        val db = AppDatabase.getInstance(context)
        val token = db.userProfileDao().getToken()
        // Without a token no request is made, and every state keeps its current value.
        if (token != null) {
            val base = ServerConfig.getBaseUrl(context).trimEnd('/')
            val client = OkHttpClient()
            val req = Request.Builder()
                .url("$base/api/privacy/settings")
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()

            // execute() is a blocking call, so it runs on whatever thread invokes this function.
            val resp = client.newCall(req).execute()
            resp.body?.string()?.let { body ->
                val json = JSONObject(body)
                if (json.optBoolean("success")) {
                    // A missing key yields "everyone"; for example, {"success":true} sets
                    // "everyone" and leaves all three repost flags untouched.
                    callPermission.value = json.optString("call_permission", "everyone")

                    val rp = json.optJSONObject("repost_privacy")
                    if (rp != null) {
                        // nobody = خاموش (false)، بقیه = روشن (true)
                        repostShowName.value = rp.optString("show_name", "nobody") != "nobody"
                        repostShowAvatar.value = rp.optString("show_avatar", "nobody") != "nobody"
                        repostAllowChat.value = rp.optString("allow_chat", "nobody") != "nobody"
                    }
                }
            }
        }
    } catch (e: Exception) {
        Log.w("PrivacyActivity", "fetch settings failed: ${e.message}")
    } finally {
        isLoading.value = false
    }
}
