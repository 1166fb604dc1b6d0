/*
 * Fetches the group or channel behind an invite token over HTTP and writes its name, kind and
 * member count into Compose states. The call blocks on the network, so it must run off the main
 * thread. A non-200 status, a false success field or any exception sets hasError, and isLoading is
 * cleared on every path.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

// ─── Invite API call ──────────────────────────────────────────────────────────
internal fun loadInviteLink(
    context: Context, token: String,
    name: MutableState<String>,
    isChannel: MutableState<Boolean>,
    memberCount: MutableState<Int>,
    hasError: MutableState<Boolean>,
    isLoading: MutableState<Boolean>
) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        // The token is URL-encoded so characters such as & or = cannot break the query string.
        val url = URL("$baseUrl/api/group/by-invite?token=${URLEncoder.encode(token, "UTF-8")}")
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 8000
        conn.readTimeout = 8000
        if (conn.responseCode == 200) {
            val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            if (json.optBoolean("success")) {
                name.value = json.optString("name")
                // A missing type defaults to group, so only an explicit channel value sets the
                // flag.
                isChannel.value = json.optString("type", "group") == "channel"
                memberCount.value = json.optInt("member_count")
            } else hasError.value = true
        } else hasError.value = true
        conn.disconnect()
    } catch (_: Exception) { hasError.value = true }
    isLoading.value = false
}
