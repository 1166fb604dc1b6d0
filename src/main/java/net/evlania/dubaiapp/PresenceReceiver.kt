/*
 * Handles presence broadcasts that carry a mobile and a state. It records them in the shared
 * OnlineUsersCache maps and, when a screen supplied its list, in that Compose user list too. Only
 * the exact state "online" counts as online; any other value marks the user offline.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState

class PresenceReceiver(
    private val users: MutableState<List<UserInfo>>? = null,
    private val versionRefreshTick: MutableState<Int>? = null,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val mobile       = intent?.getStringExtra("mobile") ?: return
        val state        = intent.getStringExtra("state") ?: return
        val lastActivity = intent.getStringExtra("last_activity") ?: ""
        val isOnline     = state == "online"

        OnlineUsersCache.onlineUsers[mobile] = isOnline
        // A supplied last-activity time wins. Without one, an offline event stamps the current UTC
        // time, while an online event leaves the stored last-seen value untouched.
        if (lastActivity.isNotBlank()) {
            OnlineUsersCache.lastSeenByMobile[mobile] = lastActivity
        } else if (!isOnline) {
            OnlineUsersCache.lastSeenByMobile[mobile] = conversationUtcNow()
        }
        Log.d("Presence", "📡 $mobile → $state")

        // A screen that passes its user list gets the matching entries updated.
        users?.let { list ->
                    list.value = list.value.map { user ->
                        if (user.mobile == mobile)
                            // A blank last-activity keeps the user's earlier value instead of
                            // erasing it.
                            user.copy(
                                isOnline = isOnline,
                                lastActivity = lastActivity.ifBlank { user.lastActivity }
                            )
                        else user
                    }
                    // A user came online: trigger a version refresh
                    if (isOnline) versionRefreshTick?.let { it.value++ }
        }
    }
}
