/*
 * Applies an edit to a stored chat message and tells the other side about it. The new text is
 * wrapped in the message's existing file or link-preview attachment and written to the local
 * database. It is then sent as an edit_message JSON payload, which is first saved as a pending
 * action and removed only once the socket accepts it.
 */
package net.evlania.dubaiapp

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.PendingActionEntity
import org.json.JSONObject

class EditMessageSender(
    private val editMsg: ChatMessage,
    private val textToSend: String,
    private val db: AppDatabase,
    private val usermobile: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val file = parseChatFileAttachment(editMsg.content)
        val texti = file?.let {
            buildChatFileAttachmentMessage(
                url = it.url,
                fileName = it.fileName,
                mimeType = it.mimeType,
                text = textToSend.trim(),
                isVideoNote = it.isVideoNote,
                fileSize = it.fileSize,
                thumb = it.thumb
            )
        } ?: run {
            parseLinkPreviewAttachment(editMsg.content)?.let { a ->
                val clean = textToSend.replace(Regex("https?://\\S+"), "").trim()
                buildLinkPreviewMessage(a.url, clean, a.title, a.description, a.image, a.thumb, a.domain)
            } ?: textToSend
        }
        Log.d("EditMsg", "✏️ ویرایش: ts=${editMsg.timestamp} → $texti")
        db.chatMessageDao().editMessage(editMsg.timestamp, texti)
        // The row is read back so the payload can carry its messageId.
        val updated = db.chatMessageDao().getMessageByTimestamp(editMsg.timestamp)
        Log.d("EditMsg", "✏️ بعد از ویرایش: isEdited=${updated?.isEdited} message=${updated?.message}")

        val json = JSONObject().apply {
            put("type", "edit_message")
            put("messageId", updated?.messageId ?: "")
            put("timestamp", editMsg.timestamp)
            put("newMessage", texti)
            put("receiverMobile", usermobile)
        }

        // Storing the payload before sending keeps the edit queued when no socket is active or
        // send returns false.
        val pendingEntity = PendingActionEntity(payload = json.toString())
        db.pendingActionDao().insert(pendingEntity)

        val sent = WebSocketService.activeSocket?.send(json.toString()) == true
        if (sent) db.pendingActionDao().delete(pendingEntity.id)

        
    }
}
