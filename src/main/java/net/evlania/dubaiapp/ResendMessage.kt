package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * Resend handler for failed messages — set status back to 0 (pending).
 */
suspend fun resendMessage(context: android.content.Context, message: ChatMessage) {
    // Failures are only logged, so the caller gets no signal that the status was not reset.
    try {
        val db = AppDatabase.getInstance(context)
        val dao = db.chatMessageDao()
        // Set status back to 0 (pending)
        dao.updateMessageStatus(message.timestamp, ChatMessageEntity.MESSAGE_STATUS_SAVED)
    } catch (e: Exception) {
        android.util.Log.e("Resend", "خطا در ارسال مجدد: ${e.message}")
    }
}
