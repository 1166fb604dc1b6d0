/*
 * Stores a message that is marked as sent by me and has a scheduled time in the local chat table,
 * instead of sending it right away. The chat id is built from the stored own mobile and the peer
 * id, and the message starts with status 0.
 */
package net.evlania.dubaiapp

import android.util.Log
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * ذخیرهٔ یک پیام زمان‌دار در پایگاه داده.
 */
internal suspend fun saveScheduledMessage(
    db              : AppDatabase,
    uniqueId         : String,
    usermobile       : String,
    username         : String,
    toSend          : String,
    scheduledAtMillis: Long
) {
    val myMobile = db.userProfileDao().getMobileNumber() ?: ""
    // If no own mobile is stored, the message is saved with an empty chatId, and resolveChatId is
    // not called.
    val chatId   = if (myMobile.isNotEmpty()) resolveChatId(myMobile, chatPeerId(uniqueId, usermobile)) else ""

    val msg = ChatMessageEntity(
        name            = "",
        usermobile           = "",
        peerMobileNumber = "",
        username             = username,
        uniqueId         = uniqueId,
        mobile          = usermobile,
        receiver        = usermobile,
        chatId          = chatId,
        message         = toSend,
        isFromMe        = true,
        timestamp       = System.currentTimeMillis(),
        status          = 0,
        scheduledAt     = scheduledAtMillis
    )
    // The creation timestamp is the time of saving, while scheduledAt holds the requested send
    // time.
    db.chatMessageDao().insertMessage(msg)
    Log.d("SchedSend", "📅 پیام زمان\u200cدار ذخیره شد: ${msg.messageId} برای $scheduledAtMillis")
}
