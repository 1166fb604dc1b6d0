package net.evlania.dubaiapp

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The users the server knows to be connected (the admin's view in the user list): the entries of
 * /api/online-users' connection list, each online, with the name, role, last activity and chat id
 * the entry gives. Throws on a failed request (fetchAdminUsers logs it).
 */
suspend fun fetchUsersList(context: Context): List<UserInfo> = withContext(Dispatchers.IO) {
    val conn = URL("${ServerConfig.getBaseUrl(context)}/api/online-users").openConnection() as HttpURLConnection
    conn.connectTimeout = 5000
    conn.readTimeout = 5000
    val text = try { conn.inputStream.bufferedReader().readText() } finally { conn.disconnect() }
    val list = JSONObject(text).optJSONObject("connections")?.optJSONArray("list") ?: return@withContext emptyList()
    (0 until list.length()).mapNotNull { i ->
        val item = list.optJSONObject(i) ?: return@mapNotNull null
        val mobile = item.optString("mobile", "")
        if (mobile.isEmpty()) null
        else UserInfo(
            name = item.optString("name", ""), mobile = mobile, isOnline = true,
            lastActivity = item.optString("lastActivity", ""), role = item.optString("role", "user"),
            chatId = item.optString("chatId", "")
        )
    }
}
