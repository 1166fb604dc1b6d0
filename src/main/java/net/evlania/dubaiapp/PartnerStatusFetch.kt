/*
 * Looks up a partner by mobile number through the server's chat-contacts search endpoint. The
 * returned online flag and verified badge are pushed into Compose state on the main thread. Any
 * exception or non-200 reply leaves both states unchanged.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun fetchPartnerStatus(
    usermobile: String,
    context: Context,
    isPartnerOnline: MutableState<Boolean>,
    partnerBadge: MutableState<String?>
) {
    var connection: HttpURLConnection? = null
    try {
        // The number is URL-encoded so characters such as '+' survive in the query string.
        val encodedMobile = URLEncoder.encode(usermobile, "UTF-8")
        val url = URL("${ServerConfig.getBaseUrl(context)}/api/chat-contacts/search?mobile=$encodedMobile")
        connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.readTimeout = 3000
        val responseCode = connection.getResponseCode()
        if (responseCode == 200) {
            val stream = connection.getInputStream()
            val responseText = stream.bufferedReader().readText()
            val json = JSONObject(responseText)
            val userObj = json.optJSONObject("user")
            // A missing user object reads as offline.
            val online = userObj?.optBoolean("online", false) ?: false
            // An empty or missing badge becomes null, so the UI has a single 'no badge' value.
            val badge = userObj?.optString("verifiedBadge", "")?.let { if (it.isNotEmpty()) it else null }
            withContext(Dispatchers.Main) {
                updatePartnerStatus(online, badge, isPartnerOnline, partnerBadge)
            }
        }
    } catch (_: Exception) {
        // ignore network/status errors
        try { connection?.disconnect() } catch (_: Exception) {}
        return
    }
    try { connection?.disconnect() } catch (_: Exception) {}
}
