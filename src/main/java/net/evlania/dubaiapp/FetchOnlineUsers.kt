/*
 * Polls an HTTP endpoint for the mobiles that are currently connected, reading them from
 * connections.list. It then updates the online flags through markOnlineUsers on the main thread.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

suspend fun fetchOnlineUsers(users: MutableState<List<UserInfo>>) {
    try {
        val url = URL("https://app-server.example/api/online-users")
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        // disconnect sits in finally, so the connection is released even if reading the body
        // throws.
        val text = try {
            conn.inputStream.bufferedReader().readText()
        } finally {
            conn.disconnect()
        }
        val json = JSONObject(text)
        // A response without connections or list returns early, and no user's online flag changes.
        val connections = json.optJSONObject("connections") ?: return
        val list = connections.optJSONArray("list") ?: return
        val onlineMobiles = mutableSetOf<String>()
        for (i in 0 until list.length()) {
            val item = list.optJSONObject(i) ?: continue
            val mobile = item.optString("mobile", "")
            // optString gives "" for a missing mobile, so such entries are skipped along with
            // empty ones.
            if (mobile.isNotEmpty()) onlineMobiles.add(mobile)
        }
        withContext(Dispatchers.Main) {
            markOnlineUsers(onlineMobiles, users)
        }
    } catch (e: Exception) {
        // Timeouts after 5 seconds, HTTP errors and malformed JSON all end here and leave users
        // unchanged.
        Log.e("UserSelection", "❌ HTTP online fetch: ${e.message}")
    }
}
