/*
 * Stops the user's own live-location share for one message: it flags the share's id locally, ends
 * every stored row for that id, then saves a new stop row.
 */
package net.evlania.dubaiapp

import java.util.UUID

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

suspend fun locationPreviewStopLiveLocation(
    db: AppDatabase,
    messageTimestamp: Long
) {
    val dao = db.chatMessageDao()

    val liveMsg = dao.getMessageByTimestamp(messageTimestamp) ?: return

    // The text before "::" is used, so "abc::25.2,55.3" gives "abc"; the stored id is used only if
    // the message is null.
    val liveId =
        liveMsg.message?.substringBefore("::")
            ?: liveMsg.liveLocationId

    // Shares started by others, and blank ids, end here with nothing changed.
    if (!liveMsg.isFromMe) return
    if (liveId.isNullOrBlank()) return

    // Local stop flag
    WebSocketService.liveLocationStopRequested.add(liveId)

    val stopMessage = "$liveId::"

    dao.stopAllLiveLocationRows(liveId, stopMessage)

    // Re-insert the message as a fresh row so the stop is sent out
    val stopEntity = liveMsg.copy(
        messageId = UUID.randomUUID().toString(),
        message = stopMessage,
        liveLocationCount = 0,
        timestamp = System.currentTimeMillis(),
        messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED
    )

    db.chatMessageDao().insertMessage(stopEntity)
}
