/*
 * Turns shared text into an outgoing chat message about an ad and stores it locally. The sender's
 * mobile and profile come from the database. If the text holds a URL with extractable metadata,
 * the text is replaced by a link-preview payload built from that metadata and a base64 thumbnail.
 * The message is saved with saved status and marked as read, and any exception is logged and the
 * message dropped.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * Send shared text message
 */
    suspend fun sendSharedText(
            db: AppDatabase,
            uniqueId: String,
            usermobile: String,
            title: String,
            description: String,
            coverPath: String,
            username: String,
            sharedText: String
    ) {
        try {
            val myMobile = db.userProfileDao().getMobileNumber() ?: ""
            // With no stored mobile, the chat id stays empty rather than being resolved.
            val chatId = if (myMobile.isNotEmpty()) resolveChatId(myMobile, chatPeerId(uniqueId, usermobile)) else ""
            val myProfile = db.userProfileDao().getUserProfile()

            // اگر متن شامل URL باشد، بسته کامل preview را در پیام می‌سازیم
            // تا طرف مقابل هم کارت لینک را بگیرد.
            var messageToSend = sharedText
            val url = LinkPreviewExtractor.firstUrl(sharedText)
            if (url != null) {
                val meta = LinkPreviewExtractor.extract(url)
                // When extraction returns null, the raw shared text is sent unchanged.
                if (meta != null) {
                    val note = sharedText
                        .replace(Regex("https?://\\S+"), "")
                        .trim()
                    // No thumbnail is fetched when the metadata has a blank image URL.
                    val thumb = if (meta.imageUrl.isBlank()) "" else
                        LinkPreviewExtractor.fetchThumbBase64(meta.imageUrl)
                    messageToSend = buildLinkPreviewMessage(
                        url = url, note = note,
                        title = meta.title, description = meta.description,
                        imageUrl = meta.imageUrl, logoBase64 = thumb,
                        domain = meta.domain,
                        senderName = myProfile?.name ?: "",
                        senderUsername = myProfile?.username ?: "",
                        senderMobile = myProfile?.mobile ?: ""
                    )
                }
            }

            val myMessage = ChatMessageEntity(
                    chatId = chatId,
                    adId = uniqueId,
                    adTitle = title,
                    adDescription = description,
                    adCoverPath = coverPath,
                    senderName = myProfile?.name ?: username,
                    conversationMobile = usermobile,
                    senderMobile = myMobile.ifEmpty { usermobile },
                    message = messageToSend,
                    isFromMe = true,
                    isRead = true,
                    timestamp = System.currentTimeMillis(),
                    messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED
            )

            db.chatMessageDao().insertMessage(myMessage)

            android.util.Log.d("ShareText", "متن شیر شده ارسال شد")
        } catch (e: Exception) {
            android.util.Log.e("ChatActivity", "Error sending shared text: ${e.message}")
        }
    }
