/*
 * Saves an outgoing message that quotes an earlier message as a reply into the local chat
 * database. It reads the stored profile to get the sender name and mobile, picks a display name
 * for the quoted sender, and derives a short preview of the quoted content from prefixes, JSON
 * markers and file extensions. It then resolves a chat id and inserts one ChatMessageEntity.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

import org.json.JSONObject

suspend fun insertReplyMessage(
    reply: ChatMessage,
    db: AppDatabase,
    uniqueId: String,
    usermobile: String,
    username: String,
    textToSend: String
) {
    // The quoted message is referenced by its timestamp as text, which is stored in
    // replyToMessageId.
    val replyTimestamp = reply.timestamp.toString()

    val myProfile = db.userProfileDao().getUserProfile()

    // When the quoted message is mine, the stored profile name is shown, with a fixed label used
    // if no profile exists.
    val displaySenderName = if (reply.isFromMe) {
        myProfile?.name ?: "شما"
    } else {
        reply.senderName
    }

    // A file message is recognised either by a JSON type field or by the server's file path
    // segment.
    val hasFileMarker = reply.content.contains("\"type\":\"chat_file\"")
            || reply.content.contains("/Dubai/file_chat/")
    val contentLower = reply.content.lowercase()
    val hasAudioExt = contentLower.contains(".mp3")
            || contentLower.contains(".m4a")
            || contentLower.contains(".wav")
            || contentLower.contains(".aac")
            || contentLower.contains(".ogg")
            || contentLower.contains(".flac")
    // Voice recordings are told apart from music only by an "audio_" token, so
    // ".../file_chat/audio_1.m4a" gets the voice label while ".../file_chat/song.m4a" gets the
    // music label.
    val hasVoiceName = contentLower.contains("audio_")

    val resolvedPreview = when {
        reply.content.startsWith("sticker://") -> "🏷️ استیکر"
        reply.imagePath != null && reply.content.isEmpty() -> "📷 عکس"
        reply.content.startsWith("/9j/") -> "📷 عکس"
        reply.content.startsWith("STORY_REPLY:") -> "📷 پاسخ به استوری"
        // The title is tried first, then the caption, then the domain. Malformed JSON falls back
        // to the generic link label.
        reply.content.contains("\"type\":\"link_preview\"") ->
            runCatching {
                val jo = JSONObject(reply.content)
                "🔗 " + (jo.optString("title").ifBlank { jo.optString("caption") }
                    .ifBlank { jo.optString("domain").ifBlank { "لینک" } })
            }.getOrDefault("🔗 لینک")
        hasFileMarker && hasAudioExt && hasVoiceName -> "🎤 پیام صوتی"
        hasFileMarker && hasAudioExt -> "🎵 موزیک"
        hasFileMarker && (contentLower.contains(".mp4") || contentLower.contains(".mkv") || contentLower.contains(".mov") || contentLower.contains(".webm")) -> "🎬 ویدیو"
        hasFileMarker && (contentLower.contains(".jpg") || contentLower.contains(".jpeg") || contentLower.contains(".png") || contentLower.contains(".gif") || contentLower.contains(".webp")) -> "📷 عکس"
        hasFileMarker -> "📎 فایل"
        // Call notices keep their own text, cut to at most 50 characters.
        reply.content.contains("تماس صوتی") || reply.content.contains("تماس تصویری") || reply.content.contains("تماس بی\u200cپاسخ") -> reply.content.take(50)
        reply.content.contains("http://") || reply.content.contains("https://") -> "🔗 لینک"
        else -> reply.content.take(50).ifEmpty { "💬 پیام" }
    }

    // Without a stored mobile number the chat id stays empty, and the sender mobile falls back to
    // usermobile.
    val myMobile = db.userProfileDao().getMobileNumber() ?: ""
    val resolvedChatId = if (myMobile.isNotEmpty()) resolveChatId(myMobile, chatPeerId(uniqueId, usermobile)) else ""
    // The new row is always marked as mine and unedited, and it is stamped with the current time.
    // The ad fields are left empty.
    db.chatMessageDao().insertMessage(
        ChatMessageEntity(
            adId = uniqueId,
            adTitle = "",
            adDescription = "",
            adCoverPath = "",
            senderName = myProfile?.name ?: username,
            isFromMe = true,
            senderMobile = myMobile.ifEmpty { usermobile },
            conversationMobile = usermobile,
            message = textToSend,
            timestamp = System.currentTimeMillis(),
            isEdited = false,
            chatId = resolvedChatId,
            replyToMessageId = replyTimestamp,
            replyToSenderName = displaySenderName,
            replyToText = resolvedPreview
        )
    )

}
