package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

/**
 * Listens for presence changes; updates isPartnerOnline for the chat partner
 * and the dynamic online count for groups when a member goes online or offline.
 */
internal class ChatScreenPresenceReceiver(
    private val usermobile: String,
    private val isGroup: Boolean,
    private val isPartnerOnline: MutableState<Boolean>,
    private val groupMemberMobiles: MutableState<Set<String>>,
    private val dynamicOnlineCount: MutableState<Int>,
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        val mobile = intent?.getStringExtra("mobile") ?: return
        val state  = intent.getStringExtra("state") ?: return
        // The partner flag is updated for every event, snapshot or not, whether or not this is a
        // group.
        if (mobile == usermobile) isPartnerOnline.value = (state == "online")
        val isFromSnapshot = intent.getBooleanExtra("from_snapshot", false)
        // Snapshot events are skipped so a state report is not counted as a change. Only known
        // members count, and any state other than "online" counts as going offline. The count
        // never drops below zero.
        if (isGroup && !isFromSnapshot && mobile in groupMemberMobiles.value) {
            val delta = if (state == "online") 1 else -1
            dynamicOnlineCount.value = (dynamicOnlineCount.value + delta).coerceAtLeast(0)
        }
    }
}
