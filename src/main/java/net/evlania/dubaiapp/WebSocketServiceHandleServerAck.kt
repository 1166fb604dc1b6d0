package net.evlania.dubaiapp

import android.util.Log

internal suspend fun WebSocketService.handleServerAck(ackTimestamp: Long) {
    try {
        // A zero timestamp writes nothing, and database failures are only logged.
        if (ackTimestamp != 0L) {
            db.chatMessageDao().markServerAck(ackTimestamp, 2, System.currentTimeMillis())
        }
    } catch (e: Exception) {
        Log.e(TAG, "❌ خطا در آپدیت status بعد از ACK: ${e.message}")
    }
}
