package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

class PresenceReceiver(
    private val users: MutableState<List<UserInfo>>,
    private val versionRefreshTick: MutableState<Int>,
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent?) {
                // Broadcasts without a mobile or state are ignored.
                intent?.let { i ->
                    val mobile = i.getStringExtra("mobile") ?: return
                    val state = i.getStringExtra("state") ?: return
                    val lastActivity = i.getStringExtra("last_activity") ?: ""
                    val isOnline = state == "online"
                    // A new list is assigned so observers see the change. Only entries with a
                    // matching mobile are updated.
                    users.value = users.value.map { user ->
                        if (user.mobile == mobile)
                            user.copy(
                                isOnline = isOnline,
                                lastActivity = lastActivity.ifBlank { user.lastActivity }
                            )
                        else user
                    }
                    // A user came online: trigger a version refresh
                    if (isOnline) versionRefreshTick.value++
                }
            }
}
