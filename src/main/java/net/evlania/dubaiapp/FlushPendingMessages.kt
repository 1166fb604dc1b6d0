/*
 * Sends queued outgoing work: pending actions first, then the Outbox, then every SAVED message
 * from this user is re-sent one at a time through sendMessage.
 */
package net.evlania.dubaiapp

import android.util.Log
import net.evlania.dubaiapp.data.model.ChatMessageEntity

suspend fun flushPendingMessages(service: WebSocketService) {
    try {
        // ارسال کارهای در صف
        service.flushPendingActions()
        // پاک‌سازی صف Outbox
        Outbox.flush(service.applicationContext)

        // Only messages still marked SAVED are picked up, read once as a list rather than watched
        // for later changes.
        val pending = service.db.chatMessageDao().getMessagesByStatusFromMeOnce(ChatMessageEntity.MESSAGE_STATUS_SAVED)
        if (pending.isNotEmpty()) {
            Log.d(service.TAG, "📤 flush بعد از auth: ${pending.size} پیام SAVED")
            pending.forEach { service.sendMessage(it) }
        }
    } catch (e: Exception) {
        Log.e(service.TAG, "❌ خطا در flush پیام‌های معلق: ${e.message}")
    }
}
