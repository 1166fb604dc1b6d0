/*
 * Applies a JSON array of edits made elsewhere to the local chat database, where each entry is an
 * object carrying a message id and its new text.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray

class EditLocalMessages(
    private val editedArr: JSONArray,
    private val service: WebSocketService
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            for (i in 0 until editedArr.length()) {
                val obj = editedArr.optJSONObject(i) ?: continue
                val messageId = obj.optString("messageId", "")
                val newText = obj.optString("message", "")
                // Entries with a blank or missing id are skipped, while a missing text becomes an
                // empty string and is still written.
                if (messageId.isNotBlank()) {
                    service.db.chatMessageDao().editMessageByMessageId(messageId, newText)
                }
            }
            Log.d(service.TAG, "✏️ ${editedArr.length()} پیام local edit شد")
        } catch (e: Exception) {
            Log.e(service.TAG, "edit apply failed: ${e.message}")
        }
    }
}
