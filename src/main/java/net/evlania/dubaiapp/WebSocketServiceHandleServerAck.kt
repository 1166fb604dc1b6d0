/*
 * Marks the message whose timestamp the server acknowledged as sent, stamping it with the current
 * time.
 */
package net.evlania.dubaiapp

import android.util.Log
import net.evlania.dubaiapp.data.model.ChatMessageEntity

internal suspend fun WebSocketService.handleServerAck(ackTimestamp: Long) {
    try {
        // A zero timestamp is skipped without touching the database.
        if (ackTimestamp != 0L) {
            db.chatMessageDao().markServerAck(ackTimestamp, ChatMessageEntity.MESSAGE_STATUS_SENT, System.currentTimeMillis())
        }
    } catch (e: Exception) {
        Log.e(TAG, "❌ خطا در آپدیت status بعد از ACK: ${e.message}")
    }
}
