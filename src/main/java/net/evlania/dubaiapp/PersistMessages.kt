/*
 * Maps incoming chat messages to Room entities for one group and inserts them in a single batch
 * call, logging and rethrowing any failure.
 */
package net.evlania.dubaiapp

import android.util.Log
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * Persists a list of chat messages to the local Room database.
 */
suspend fun persistMessages(groupId: String, db: AppDatabase, toPersist: List<ChatMessage>) {
    try {
        // Strips every leading '#', '@' or '$', so "#@team" becomes "team"; groupId and usermobile
        // keep the raw value.
        val dbGroupId = groupId.trimStart('#', '@', '$')
        // Every entity is stored as not mine, with status 3 and an empty avatar and role.
        db.chatMessageDao().insertMessagesRaw(toPersist.map { msg ->
            ChatMessageEntity(
                messageId = msg.messageId,
                groupId = groupId,
                sender = msg.senderName,
                senderAvatar = "",
                senderRole = "",
                senderName = msg.senderName,
                senderMobile = msg.senderMobile,
                usermobile = groupId,
                dbGroupId = dbGroupId,
                content = msg.content,
                isMine = false,
                timestamp = msg.timestamp,
                status = 3,
                imagePath = msg.imagePath
            )
        })
    } catch (e: Exception) {
        Log.e("persistMessages", "Failed to persist messages", e)
        // Rethrown after logging so the caller still sees the failure.
        throw e
    }
}
