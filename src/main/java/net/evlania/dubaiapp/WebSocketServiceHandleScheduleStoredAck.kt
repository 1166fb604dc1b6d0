/*
 * Applies the server's answer for a scheduled message: "stored" marks it scheduled with the
 * current time, and any other status, null included, marks it rejected.
 */
package net.evlania.dubaiapp

import android.util.Log
import net.evlania.dubaiapp.data.model.ChatMessageEntity

internal suspend fun WebSocketService.handleScheduleStoredAck(schedStatus: String?, schedMessageId: String?) {
    // A null message id throws at the `!!`, and that is only logged, like any DAO failure.
    try {
        if (schedStatus == "stored") {
            db.chatMessageDao().markScheduledStored(
                schedMessageId!!, ChatMessageEntity.MESSAGE_STATUS_SCHEDULED, System.currentTimeMillis()
            )
        } else {
            db.chatMessageDao().markScheduledRejected(schedMessageId!!)
        }
    } catch (e: Exception) {
        Log.e(TAG, "❌ خطا در ثبت schedule_stored_ack: ${e.message}")
    }
}
