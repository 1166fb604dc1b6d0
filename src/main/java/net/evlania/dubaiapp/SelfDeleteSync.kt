/*
 * Mirrors deletions made on another device: for each message id in the array, it removes the
 * message's local files and then deletes its database row.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray

class SelfDeleteSync(
    private val selfDeletedArr: JSONArray,
    private val service: WebSocketService
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // فایل‌های محلی پیام رو پاک کن بعد row رو حذف کن
            for (i in 0 until selfDeletedArr.length()) {
                val mid = selfDeletedArr.optString(i, "")
                // Blank or missing entries give an empty id and are skipped.
                if (mid.isBlank()) continue
                // Failures for a single id are swallowed, so one bad id does not stop the rest of
                // the batch.
                try {
                    val lm = service.db.chatMessageDao().getMessageByMessageId(mid)
                    if (lm != null) {
                        deleteLocalChatFile(
                            service.applicationContext,
                            lm.message,
                            lm.imagePath,
                            lm.localVideoPath,
                            lm.thumbPath
                        )
                        // The row is deleted by its timestamp, so the message has to be looked up
                        // first to get it, and an unknown id deletes nothing.
                        service.db.chatMessageDao().deleteMessage(lm.timestamp)
                    }
                } catch (_: Exception) {}
            }
            Log.d(service.TAG, "🔁 ${selfDeletedArr.length()} پیامِ self-deleted روی این device هم پاک شد")
        } catch (e: Exception) {
            Log.e(service.TAG, "self-delete sync failed: ${e.message}")
        }
    }
}
