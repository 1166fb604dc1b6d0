/*
 * A broadcast receiver tied to one group applies membership changes to shared Compose state, then
 * refreshes the online count from the server on a background coroutine. Ids are compared after
 * dropping one leading "@", so "@team" and "team" match. The member count and mobile set change
 * only when the broadcast carries a nonzero "delta". The online-count request runs for every
 * matching broadcast, including delta 0. A failed or non-200 request leaves the previous online
 * count in place.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Listens for group member count changes; updates the member count and
 * re-fetches the online count (which requires a short API call) so the
 * subtitle stays accurate after another user joins or leaves the group.
 */
internal class ChatScreenGroupCountReceiver(
    private val groupId: String,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val dynamicMemberCount: MutableState<Int>,
    private val groupMemberMobiles: MutableState<Set<String>>,
    private val db: AppDatabase,
    private val context: Context,
    private val dynamicOnlineCount: MutableState<Int>,
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        val incomingGroupId = intent?.getStringExtra("group_id") ?: return
        val cleanGroupId = groupId.removePrefix("@")
        val incomingClean = incomingGroupId.removePrefix("@")
        if (incomingClean == cleanGroupId) {
            val delta = intent.getIntExtra("delta", 0)
            val mobile = intent.getStringExtra("mobile").orEmpty()
            if (delta != 0) {
                // The count is clamped at zero, so a count of 1 with a delta of -3 becomes 0, not
                // -2.
                dynamicMemberCount.value =
                    (dynamicMemberCount.value + delta).coerceAtLeast(0)
                // The sign of delta decides whether the mobile is added or removed. An empty
                // mobile, or adding one already in the set, leaves the set as it was while the
                // count above still moves.
                groupMemberMobiles.value = when {
                    delta > 0 && mobile.isNotEmpty() ->
                        groupMemberMobiles.value + mobile
                    delta < 0 && mobile.isNotEmpty() ->
                        groupMemberMobiles.value - mobile
                    else -> groupMemberMobiles.value
                }
            }
            scope.launch(Dispatchers.IO) {
                try {
                    val token = db.userProfileDao().getToken() ?: ""
                    // A null receiver context falls back to the context given at construction.
                    val base = ServerConfig.getBaseUrl(ctx ?: context)
                    val onlineUrl =
                        "$base/api/group/online-count?group_id=${java.net.URLEncoder.encode(cleanGroupId, "UTF-8")}"
                    val conn = java.net.URL(onlineUrl)
                        .openConnection() as java.net.HttpURLConnection
                    conn.connectTimeout = 4000
                    conn.readTimeout = 4000
                    conn.requestMethod = "GET"
                    if (token.isNotEmpty())
                        conn.setRequestProperty("Cookie", "auth_token=$token")
                    // The connection is closed in finally whether the response is 200, some other
                    // code, or reading the body throws.
                    try { if (conn.responseCode == 200) {
                        val body = conn.inputStream
                            .bufferedReader().readText()
                        val j = org.json.JSONObject(body)
                        dynamicOnlineCount.value =
                            j.optInt("online_count", 0)
                    }
                    } finally { conn.disconnect() }
                } catch (_: Exception) {}
            }
        }
    }
}
