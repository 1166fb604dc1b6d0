/*
 * Mirrors a remote typing indicator into Compose state: broadcasts from this chat's partner set
 * the flag to their isTyping extra.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

class TypingReceiver(private val usermobile: String, private val isRemoteTyping: MutableState<Boolean>) : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        intent ?: return
        val senderMobile = intent.getStringExtra("senderMobile") ?: return
        // A missing isTyping extra reads as false, which clears the indicator.
        val typing = intent.getBooleanExtra("isTyping", false)
        if (senderMobile == usermobile) {
            isRemoteTyping.value = typing
        }
    }
}
