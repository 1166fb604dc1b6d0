package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class PresenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val mobile       = intent?.getStringExtra("mobile") ?: return
        val state        = intent.getStringExtra("state") ?: return
        val lastActivity = intent.getStringExtra("last_activity") ?: ""
        val isOnline     = state == "online"

        OnlineUsersCache.onlineUsers[mobile] = isOnline
        // A supplied last activity wins; going offline without one stamps the current UTC time,
        // while coming online without one keeps the old value.
        if (lastActivity.isNotBlank()) {
            OnlineUsersCache.lastSeenByMobile[mobile] = lastActivity
        } else if (!isOnline) {
            OnlineUsersCache.lastSeenByMobile[mobile] = conversationUtcNow()
        }
        Log.d("Presence", "📡 $mobile → $state")
    }
}
