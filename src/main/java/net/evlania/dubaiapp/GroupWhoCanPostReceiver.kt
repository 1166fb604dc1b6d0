/*
 * Broadcast receiver that writes the posting permission carried by an incoming broadcast into
 * Compose state, but only when the broadcast's group_id matches this receiver's group.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

class GroupWhoCanPostReceiver internal constructor(
    private val groupId: String,
    private val groupWhoCanPost: MutableState<String>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        // Broadcasts without an intent or a group_id extra are ignored.
        val followedId = intent.getStringExtra("group_id") ?: return
        // مقایسه انعطاف‌پذیر — شناسه با یا بدون "@" هم match شه
        if (followedId == groupId || followedId.removePrefix("@") == groupId.removePrefix("@") || "@$followedId" == groupId) {
            // If who_can_post is absent, the current value stays unchanged.
            intent.getStringExtra("who_can_post")?.let { groupWhoCanPost.value = it }
        }
    }
}
