/*
 * Clears every entry in the shared online-status map whenever this broadcast arrives; last-seen
 * times are kept.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class PresenceResetReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        OnlineUsersCache.onlineUsers.clear()
        Log.d("Presence", "🔄 onlineUsers map پاک شد")
    }
}
