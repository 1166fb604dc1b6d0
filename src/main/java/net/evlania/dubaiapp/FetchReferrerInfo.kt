/*
 * Asks the active server who referred the given mobile number, using a GET request with the number
 * URL-encoded in the query. It then stores the referrer's name and avatar on the LoginViewModel on
 * the main thread. A non-200 status or an exception leaves the view model's fields as they were.
 * Only a reply without has_referrer clears them to null.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun fetchReferrerInfo(
    context: Context,
    mobile: String,
    loginViewModel: LoginViewModel
) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        // Encoding keeps characters such as "+" or spaces from breaking the query string. For
        // example, "+" is sent as "%2B".
        val encoded = java.net.URLEncoder.encode(mobile, "UTF-8")
        val url = URL("$baseUrl/api/referrer-info?mobile=$encoded")
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 5000

        if (conn.responseCode != 200) {
            conn.disconnect()
            return
        }

        val response = conn.inputStream.bufferedReader().readText()
        conn.disconnect()
        val json = JSONObject(response)

        if (!json.optBoolean("has_referrer", false)) {
            withContext(Dispatchers.Main) {
                loginViewModel.referrerName = null
                loginViewModel.referrerAvatar = null
            }
            return
        }

        val name   = json.optString("referrer_name", "")
        val avatar = json.optString("referrer_avatar", "")

        withContext(Dispatchers.Main) {
            // Empty strings are stored as null, so a missing name or avatar looks the same as
            // having no referrer for that field.
            loginViewModel.referrerName   = name.ifEmpty { null }
            loginViewModel.referrerAvatar = avatar.ifEmpty { null }
        }

        Log.d("Referrer", "🎁 معرف یافت شد: $name | $avatar")
    } catch (e: Exception) {
        Log.e("Referrer", "❌ referrer-info fetch: ${e.message}")
    }
}
