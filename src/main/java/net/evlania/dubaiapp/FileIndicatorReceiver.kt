/*
 * Broadcast receiver that re-reads the active file-transfer indicators for one conversation into
 * Compose state when a broadcast names that conversation's sender.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

class FileIndicatorReceiver(private val convKey: String, private val remoteFileIndicators: MutableState<List<FileTransferIndicators.Meta>>) : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        intent ?: return
        // Intents without a senderMobile extra are ignored.
        val from = intent.getStringExtra("senderMobile") ?: return
        if (from == convKey) {
            remoteFileIndicators.value = FileTransferIndicators.activeForChat(convKey)
        }
    }
}
