/*
 * Marks messages as soft-deleted locally from a JSON array of ids, first removing each message's
 * stored files so that only the row remains.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray

class SoftDeleteLocalMessages(
    private val deletedArr: JSONArray,
    private val service: WebSocketService
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            for (i in 0 until deletedArr.length()) {
                val messageId = deletedArr.optString(i, "")
                if (messageId.isNotBlank()) {
                    // قبل از soft-delete، فایل‌های محلی پیام رو پاک کن
                    try {
                        val localMsg = service.db.chatMessageDao().getMessageByMessageId(messageId)
                        if (localMsg != null) {
                            deleteLocalChatFile(service.applicationContext, localMsg.message, localMsg.imagePath, localMsg.localVideoPath, localMsg.thumbPath)
                        }
                    } catch (_: Exception) {}

                    // Runs even when no local row was found; an exception here leaves the loop and
                    // is caught by the outer handler, so later ids are not processed.
                    service.db.chatMessageDao().softDeleteByMessageId(messageId)
                }
            }
            Log.d(service.TAG, "🗑️ ${deletedArr.length()} پیام local soft-delete شد + فایل‌ها پاک شدن")
        } catch (e: Exception) {
            Log.e(service.TAG, "softDelete failed: ${e.message}")
        }
    }
}
