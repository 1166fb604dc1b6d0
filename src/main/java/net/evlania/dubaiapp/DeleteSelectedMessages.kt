package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.PendingActionEntity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Deletes the selected messages for the current user. The server ids of the
 * selected messages are sent as a delete_for_me action, or queued as a pending
 * action when no socket can take it. Then the messages and their local files are
 * removed and selection mode is closed.
 */
internal suspend fun deleteSelectedMessages(
    messages: List<ChatMessage>,
    isGroup: Boolean,
    groupId: String,
    usermobile: String,
    db: AppDatabase,
    isSelectionMode: MutableState<Boolean>,
    selectedMessages: MutableState<Set<Long>>,
    showDeleteDialog: MutableState<Boolean>,
    context: Context
) {
    // Selection is keyed by timestamp, so only messages in this list whose timestamp is selected
    // are handled.
    val selected = messages.filter { it.timestamp in selectedMessages.value }
    // Messages with no stored row or a blank server id are left out of the server action but are
    // still deleted locally below.
    val ids = selected.mapNotNull { msg ->
        db.chatMessageDao().getMessageByTimestamp(msg.timestamp)?.messageId?.takeIf { it.isNotBlank() }
    }
    if (ids.isNotEmpty()) {
        val chatId = if (isGroup) groupId else usermobile
        val json = JSONObject().apply {
            put("type", "delete_for_me")
            put("chat_id", chatId)
            put("messageIds", JSONArray(ids))
        }
        // A null socket or a failed send both count as not sent.
        val sent = WebSocketService.activeSocket?.send(json.toString()) == true
        if (sent) {
            Log.d("DeleteForMe", "🗑️ ارسال delete_for_me به سرور — ${ids.size} پیام")
        } else {
            // No open socket: keep the action so it can be sent later.
            db.pendingActionDao().insert(
                PendingActionEntity(actionJson = json.toString())
            )
            Log.d("DeleteForMe", "📥 پاک‌سازی per-user در صف موند — ${ids.size} پیام")
        }
    }
    // Local deletion runs whether the action was sent, queued or skipped.
    selected.forEach { msg ->
        deleteLocalChatFile(context, msg.content, msg.imagePath, msg.localVideoPath, msg.thumbPath)
        db.chatMessageDao().deleteMessage(msg.timestamp)
    }
    selectedMessages.value = emptySet()
    isSelectionMode.value = false
    showDeleteDialog.value = false
}
