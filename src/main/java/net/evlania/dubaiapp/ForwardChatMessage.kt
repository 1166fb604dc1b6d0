/*
 * Forwards a stored chat message to the conversation with usermobile by saving a copy attributed
 * to the current user. If usermobile is the user's own number, it opens the activity's forward
 * screen instead and saves nothing. Database calls run in the caller's coroutine context, and only
 * the activity calls switch to Main. Any exception is logged and swallowed.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject
import net.evlania.dubaiapp.data.model.ChatMessageEntity

internal suspend fun forwardChatMessage(
    db: AppDatabase,
    usermobile: String,
    activity: ChatActivity,
    messageTimestamp: Long,
    uniqueId: String,
    username: String
) {
    try {
        val profileDao = db.userProfileDao()
        val currentMobile = profileDao.getMobileNumber().orEmpty()

        if (usermobile == currentMobile) {
            withContext(Dispatchers.Main) {
                activity.openForwardActivityFromChat()
            }
            return
        }

        // If no row matches messageTimestamp, the call ends silently without a refresh.
        val original = AppDatabase.getInstance(activity).chatMessageDao()
            .getMessageByTimestamp(messageTimestamp) ?: return

        // Only JSON objects typed chat_file are rewritten; plain text, other JSON, or unparsable
        // text starting with { keeps the original message.
        val modifiedMessage = try {
            val trimmed = original.message.trim()
            if (trimmed.startsWith("{")) {
                val obj = JSONObject(trimmed)
                if (obj.optString("type") == "chat_file") {
                    obj.put("isForwarded", true)
                    val publisherName = obj.optString("publisher_name", "")
                    // A blank publisher_name is filled from the original sender name, unless that
                    // name is blank too.
                    if (publisherName.isBlank()) {
                        val fallback = original.senderName.takeIf { it.isNotBlank() }.orEmpty()
                        if (fallback.isNotBlank()) obj.put("publisher_name", fallback)
                    }
                    obj.toString()
                } else original.message
            } else original.message
        } catch (_: Exception) {
            original.message
        }

        val myMobile = db.userProfileDao().getMobileNumber().orEmpty()
        // Without a stored own number, the chat id stays empty and senderMobile falls back to
        // usermobile.
        val resolvedChatId = if (myMobile.isNotEmpty()) {
            resolveChatId(myMobile, chatPeerId(uniqueId, usermobile))
        } else ""

        // The forwarded copy gets a fresh id, the current user as sender and no reply data.
        val forwarded = original.copy(
            id = 0L,
            messageId = UUID.randomUUID().toString(),
            adId = uniqueId,
            senderName = username,
            isRead = false,
            senderMobile = myMobile.ifEmpty { usermobile },
            conversationMobile = usermobile,
            chatId = resolvedChatId,
            message = modifiedMessage,
            isFromMe = true,
            timestamp = System.currentTimeMillis(),
            messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED,
            replyToMessageId = null,
            replyToText = null,
            replyToSenderName = null
        )

        AppDatabase.getInstance(activity).chatMessageDao().insertMessage(forwarded)
        // The refresh comes after the insert so the list shows the new copy.
        withContext(Dispatchers.Main) { activity.refreshChatMessages() }
    } catch (e: Exception) {
        Log.e("ChatActivity", "Error forwarding message: ${e.message}")
    }
}
