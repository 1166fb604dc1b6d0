/*
 * Builds a messages_read JSON for a conversation and saves it as a pending action first. It then
 * tries the active socket and deletes the pending row only when send returns true. Any exception
 * is logged and swallowed.
 */
package net.evlania.dubaiapp

import android.content.Context
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.PendingActionEntity
import org.json.JSONObject

// ── ارسال اعلام خواندن به سرور + ثبت در PendingActions ──────────────────────
suspend fun sendReadReceipt(context: Context, otherUser: String, maxVisible: Long) {
    try {
        val db = AppDatabase.getInstance(context)
        val myNumber = db.userProfileDao().getMobileNumber() ?: ""
        // Does nothing when the user's own number is unknown or the conversation is with
        // themselves.
        if (myNumber.isEmpty() || otherUser == myNumber) return

        val jsonObject = JSONObject().apply {
            put("type", "messages_read")
            put("data", JSONObject().apply {
                put("conversation", otherUser)
                put("upToTimestamp", maxVisible)
            })
        }

        val pendingId = db.pendingActionDao().insert(
            PendingActionEntity(
                actionJson = jsonObject.toString()
            )
        )

        // A null socket counts as not sent, so the pending row stays for a later attempt.
        val sent = WebSocketService.activeSocket?.send(jsonObject.toString()) == true
        if (sent) db.pendingActionDao().delete(pendingId)

        android.util.Log.d("ReadReceipt", "👁 دیده‌شد تا $maxVisible (sent=$sent)")
    } catch (e: Exception) {
        android.util.Log.e("ReadReceipt", "❌ خطا در اعلام خواندن: ${e.message}")
    }
}
