/*
 * Inserts one outgoing, saved live-location chat message for an ad conversation, then calls
 * onDismiss on the main thread once the insert returns.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

suspend fun saveLiveLocationMessage(
    db: AppDatabase,
    uniqueId: String,
    usermobile: String,
    username: String,
    locationUrl: String,
    timestamp: Long,
    option: TimeOption,
    onDismiss: () -> Unit
) {
    val myPhone = db.userProfileDao().getMobileNumber().orEmpty()
    // Without a stored own mobile number, chatId stays empty and senderMobile falls back to the
    // peer's usermobile.
    val chatId = if (myPhone.isNotEmpty()) {
        resolveChatId(myPhone, chatPeerId(uniqueId, usermobile))
    } else ""

    // liveLocationId is locationUrl up to its first "::", or the whole URL when it has none; for
    // example, "a1::b" gives "a1".
    val locationMessage = ChatMessageEntity(
        adId = uniqueId,
        adTitle = "",
        adDescription = "",
        adCoverPath = "",
        senderName = "",
        senderMobile = myPhone.ifEmpty { usermobile },
        conversationMobile = usermobile,
        chatId = chatId,
        message = locationUrl,
        isFromMe = true,
        liveLocationId = locationUrl.substringBefore("::"),
        timestamp = timestamp,
        messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED,
        liveLocationCount = option.count
    )
    db.chatMessageDao().insertMessage(locationMessage)
    // If the insert throws, this line is never reached, so onDismiss is not called.
    withContext(Dispatchers.Main) { onDismiss() }
}
