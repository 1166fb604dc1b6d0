package net.evlania.dubaiapp

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.PendingActionEntity
import org.json.JSONObject

/**
 * Deletes the given conversations locally and sends a `clear_chat` message for each one
 * over the active WebSocket. If no socket is open or sending fails, the message is queued
 * as a pending action. Clears the selection on the main thread when done.
 */
internal suspend fun clearConversations(
    db: AppDatabase,
    toDelete: List<ChatMessageEntity>,
    keyOf: (ChatMessageEntity) -> String,
    selectedKeys: SnapshotStateList<String>,
) {
    val myMobile = db.userProfileDao().getMobileNumber().orEmpty()
    for (msg in toDelete) {
        val peer = msg.conversationMobile.ifEmpty { msg.senderMobile }
        // Without both numbers, an empty chat id is passed to the delete call.
        val localChatId = if (myMobile.isNotEmpty() && peer.isNotEmpty()) {
            resolveChatId(myMobile, peer)
        } else {
            ""
        }

        val adId = msg.adId
        val isClassified = adId.startsWith("%") || adId.startsWith("#") || adId.startsWith("$")
        val isPrivate = adId.startsWith("@")
        // Only an all-digit peer of at least 13 digits with no leading zero counts as direct, for
        // example "1234567890123" becomes "@1234567890123".
        val isDirect = !isClassified && !isPrivate && peer.isNotEmpty() &&
            !peer.startsWith("0") &&
            peer.all { it.isDigit() } &&
            peer.length >= 13

        // Prefixed ad ids are sent as they are; long numeric peer numbers get an "@" prefix.
        val serverChatId = when {
            isClassified || isPrivate -> adId
            isDirect -> "@$peer"
            else -> peer
        }
        // With an empty id nothing is sent or queued, but local rows are still deleted below.
        if (serverChatId.isNotEmpty()) {
            val payload = JSONObject().apply {
                put("type", "clear_chat")
                put("chat_id", serverChatId)
                put("cleared_before_ts", System.currentTimeMillis())
            }.toString()
            val socket = WebSocketService.activeSocket
            // A false return from send() is handled like a missing socket, so the same payload is
            // queued as a pending action.
            if (socket == null || !socket.send(payload)) {
                db.pendingActionDao().insert(
                    PendingActionEntity(
                        actionJson = payload,
                    ),
                )
            }
        }

        db.chatMessageDao().deleteConversationByChatId(localChatId, peer)
        db.chatNotificationSettingsDao()
            .deleteMuteByAdIdAndSender("__mobile_thread__", keyOf(msg))
    }
    // Selection state is cleared on the main thread.
    withContext(Dispatchers.Main) { selectedKeys.clear() }
}
