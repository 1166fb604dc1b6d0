/*
 * Stores one message that arrived over the socket, after deciding which of four cases it is. A
 * copy of my own sent message only has its status set to DELIVERED. A message already in the
 * database only bumps the peer's sync cursor. A live-location message goes to
 * handleLiveLocationMessage. Any other message becomes a ChatMessageEntity: an inline image is
 * saved to a file, and the chat id, reply and preview fields are filled from the JSON. After the
 * insert it bumps the cursor, ends any upload indicator, marks file messages as verified and
 * refreshes groups. Every non-duplicate then reaches handleJsonMessageText on the main thread.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.util.Base64
import android.util.Log
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import org.json.JSONObject

/**
 * The timestamp is the status key for a self-echo, the duplicate key when incomingMessageId is
 * empty, the cursor value and part of a saved image's file name. text only goes to
 * handleJsonMessageText, while message is what gets stored.
 */
internal suspend fun WebSocketService.storeIncomingChatMessage(
    sender: String,
    receiver: String,
    timestamp: Long,
    connectionId: Long,
    incomingMessageId: String,
    message: String,
    json: JSONObject,
    liveLocationCount: Int,
    callDirection: String,
    conversationMobile: String,
    isGroupIncoming: Boolean,
    text: String
) {
                            // Any failure below, database errors included, is logged by the outer
                            // catch and the message is dropped without rethrowing, so the caller
                            // never sees it.
                            try {
                                // اگر این پیام echo ارسال خودم از سرور است، فقط وضعیت آن را DELIVERED کن و خارج شو.
                                val isSelfEchoFromServer = (sender == userMobile && receiver == userMobile)

                                if (isSelfEchoFromServer) {
                                    db.chatMessageDao().updateMessageStatus(timestamp, ChatMessageEntity.MESSAGE_STATUS_DELIVERED)
                                    Log.d(TAG, "✅ [Conn-$connectionId] وضعیت پیام خود به DELIVERED تغییر کرد")
                                    return
                                }

                                // ===================================================================
                                // 🔥 بخش ذخیره‌سازی پیام
                                // ===================================================================
                                val existingMessage = if (incomingMessageId.isNotEmpty()) {
                                    db.chatMessageDao().getMessageByMessageId(incomingMessageId)
                                } else {
                                    db.chatMessageDao().getMessageByTimestamp(timestamp)
                                }
                                if (existingMessage != null) {
                                    Log.d(
                                        TAG,
                                        "⚠️ [Conn-$connectionId] پیام تکراری - ts=$timestamp mid=$incomingMessageId - نادیده گرفته شد"
                                    )
                                    try {
                                        // A receiver starting with "@", "#" or "$" is used as it
                                        // is; for my own message the receiver is used; otherwise
                                        // the sender. E.g. sender "A" and receiver "#g" give "#g",
                                        // and sender "A" to me gives "A". My own message with an
                                        // empty receiver gives "", and then nothing is bumped.
                                        val syncPeer = when {
                                            receiver.startsWith("@") || receiver.startsWith("#") || receiver.startsWith("$") -> receiver
                                            sender == userMobile && receiver.isNotEmpty() -> receiver
                                            sender != userMobile -> sender
                                            else -> ""
                                        }
                                        if (syncPeer.isNotEmpty() && syncPeer != userMobile) {
                                            db.chatSyncCursorDao().bump(syncPeer, timestamp)
                                        }
                                    } catch (e: Exception) {
                                        // خطای به‌روزرسانی مکان‌نما برای پیام تکراری نادیده گرفته می‌شود
                                    }
                                } else {
                                    // Messages prefixed "LiveLoc_" are not inserted here. After
                                    // handleLiveLocationMessage, only the main-thread
                                    // handleJsonMessageText call still runs for them.
                                    if (message.startsWith("LiveLoc_")) {
                                            handleLiveLocationMessage(
                                                json,
                                                message,
                                                liveLocationCount,
                                                isSelfEchoFromServer
                                            );
                                    } else {

                                    // ✅ پردازش عکس دریافتی
                                    var incomingImagePath: String? = null
                                    var displayMessage = message

                                    // A message with this prefix is taken as Base64 image data:
                                    // the bytes go to a file and the stored text is emptied. If
                                    // decoding or writing fails, the error is only logged, the
                                    // path stays null and the raw Base64 text is stored as the
                                    // message.
                                    if (message.startsWith("/9j/")) {
                                        // پیام حاوی تصویر Base64 - ذخیره در فایل
                                        try {
                                            val receivedDir = File(applicationContext.filesDir, "Chat/received")
                                            receivedDir.mkdirs()

                                            // E.g. sender "0912" and timestamp 1234 give
                                            // filesDir/Chat/received/recv_0912_1234.jpg. A later
                                            // image with the same sender and timestamp overwrites
                                            // that file.
                                            val fileName = "recv_${sender}_${timestamp}.jpg"
                                            val imageFile = File(receivedDir, fileName)
                                            // The sender string is part of the name, so a name
                                            // whose canonical parent is not the received directory
                                            // is rejected (e.g. one with ".." or a separator). The
                                            // throw lands in the catch below.
                                            if (imageFile.canonicalFile.parentFile != receivedDir.canonicalFile) {
                                                throw IllegalArgumentException("invalid file name: $fileName")
                                            }

                                            val imageBytes = Base64.decode(message, Base64.DEFAULT)
                                            imageFile.writeBytes(imageBytes)

                                            incomingImagePath = imageFile.absolutePath
                                            displayMessage = "" // برای عکس متن خالی می‌گذاریم

                                            // Size is shown in whole KB by integer division, so an
                                            // image under 1024 bytes logs as 0KB.
                                            Log.d(TAG, "📸 عکس دریافتی ذخیره شد: ${imageFile.name} ${imageBytes.size / 1024}KB")
                                        } catch (e: Exception) {
                                            Log.e(TAG, "❌ خطا در ذخیره عکس دریافتی: ${e.message}")
                                        }
                                    }

                                    // بررسی imagePath از JSON هم
                                    val jsonImagePath = json.optString("image_url", "")
                                    // A file saved from inline Base64 wins; image_url from the
                                    // JSON is used only when nothing was saved.
                                    if (incomingImagePath == null && jsonImagePath.isNotEmpty()) {
                                        incomingImagePath = jsonImagePath
                                    }
                                    val imageGroupIdStr: String? =
                                        json.optString("img_group_id", "").ifEmpty { null }

                                    // The empty and incoming cases both read senderName, falling
                                    // back to sender. Only "outgoing" tries receiverName first.
                                    val liveSenderName = when {
                                        callDirection.isEmpty() -> json.optString("senderName", sender)
                                        callDirection == "outgoing" -> json.optString(
                                            "receiverName",
                                            json.optString("senderName", sender)
                                        )
                                        // incoming => پیام از سمت طرف مقابل می‌آید
                                        else -> json.optString("senderName", sender)
                                    }

                                    val adIdForSave = json.optString("adId", "")
                                // Only another party's message can be saved as already read, and
                                // only when ChatActivity.isCurrentChatId accepts its adId.
                                val isCurrentChatForSave =
                                    sender != userMobile && ChatActivity.isCurrentChatId(adIdForSave)
                                    // This is the same peer choice as the duplicate path, except
                                    // that my own message with an empty receiver maps to the
                                    // sender, which is userMobile itself.
                                    val peerForChatId = when {
                                        receiver.startsWith("@") || receiver.startsWith("#") || receiver.startsWith(
                                            "$"
                                        ) -> receiver
                                        sender == userMobile && receiver.isNotEmpty() -> receiver
                                        else -> sender
                                    }
                                    val jsonChatId = json.optString("chat_id", "")
                                    // A non-blank chat_id from the server wins. Otherwise
                                    // resolveChatId computes it from userMobile and the peer, and
                                    // it is "" when either of those is empty.
                                    val chatIdForSave = if (jsonChatId.isNotBlank()) jsonChatId else {
                                        if (userMobile.isEmpty() || peerForChatId.isEmpty()) ""
                                        else resolveChatId(userMobile, peerForChatId)
                                    }
                                    // A random UUID is used only when the key is absent. A
                                    // messageId sent as an empty string stays empty, which the
                                    // isNotBlank checks below then skip.
                                    val messageIdForSave = json.optString("messageId", UUID.randomUUID().toString())
                                    // Empty optional fields become null, so these columns hold
                                    // null rather than "".
                                    val replyMessageIdForSave = json.optString("replyToMessageId", "").ifEmpty { null }
                                    val replySenderNameForSave = json.optString("replyToSenderName", "").ifEmpty { null }
                                    val replyTextForSave = json.optString("replyToText", "").ifEmpty { null }
                                    val previewTitleForSave = json.optString("preview_title", "").ifEmpty { null }
                                    val previewDescriptionForSave = json.optString("preview_description", "").ifEmpty { null }
                                    val previewImageUrlForSave = json.optString("preview_image_url", "").ifEmpty { null }
                                    val previewDomainForSave = json.optString("preview_domain", "").ifEmpty { null }

                                // Every row inserted here is DELIVERED and has an empty ad title,
                                // description and cover path.
                                val chatMessage = ChatMessageEntity(
                                        messageId = messageIdForSave,
                                        adId = adIdForSave,
                                        adTitle = "",
                                        adDescription = "",
                                        adCoverPath = "",
                                        senderName = liveSenderName,
                                        isRead = isCurrentChatForSave, // ✅ اگر چت فعال همین گوینده (غیر از خود من) باز است، read
                                        senderMobile = sender,
                                        conversationMobile = conversationMobile,
                                        chatId = chatIdForSave,
                                        message = displayMessage, // ✅ متن خالی برای عکس
                                        isFromMe = sender == userMobile,
                                        timestamp = timestamp,
                                        messageStatus = ChatMessageEntity.MESSAGE_STATUS_DELIVERED,
                                        imagePath = incomingImagePath, // ✅ مسیر فایل عکس
                                        imgGroupId = imageGroupIdStr,
                                        replyToMessageId = replyMessageIdForSave,
                                        replyToSenderName = replySenderNameForSave,
                                        replyToText = replyTextForSave,
                                        liveLocationCount = liveLocationCount,
                                        previewTitle = previewTitleForSave,
                                        previewDescription = previewDescriptionForSave,
                                        previewImageUrl = previewImageUrlForSave,
                                        previewDomain = previewDomainForSave
                                    )

                                    db.chatMessageDao().insertMessage(chatMessage)
                                    Log.d(TAG, "✅ [Conn-$connectionId] پیام ذخیره شد imagePath=$incomingImagePath")

                                    // به‌روزرسانی مکان‌نمای همگام‌سازی برای طرف گفتگو
                                    try {
                                        // A bump failure only logs a warning; the inserted message
                                        // stays.
                                        val peerForCursor =
                                            if (receiver.startsWith("@") || receiver.startsWith("#") || receiver.startsWith("$")) {
                                                receiver
                                            } else if (sender == userMobile) {
                                                if (receiver.isNotEmpty()) receiver else sender
                                            } else {
                                                sender
                                            }
                                        // In the own-message case with an empty receiver, the peer
                                        // here is userMobile, which this check skips, so the
                                        // result matches the duplicate path.
                                        if (peerForCursor.isNotEmpty() && peerForCursor != userMobile) {
                                            db.chatSyncCursorDao().bump(peerForCursor, timestamp)
                                        }
                                    } catch (e: Exception) {
                                        Log.w(TAG, "cursor bump failed: ${e.message}")
                                    }

                                    // 🔥 پاک کردن نشانگر آپلود فایل و ارسال Broadcast پایان آپلود
                                    val uploadDoneMsgId = chatMessage.messageId
                                    // The indicator is looked up by this message's id. A non-null
                                    // result is sent as senderMobile in FILE_UPLOAD_DONE, and
                                    // setPackage limits the broadcast to this app.
                                    if (uploadDoneMsgId.isNotBlank()) {
                                        val senderMobileFromIndicator =
                                            FileTransferIndicators.remove(uploadDoneMsgId)
                                        if (senderMobileFromIndicator != null) {
                                            sendBroadcast(Intent("net.evlania.dubaiapp.FILE_UPLOAD_DONE").apply {
                                                putExtra("senderMobile", senderMobileFromIndicator)
                                                setPackage(packageName)
                                            })
                                        }
                                    }

                                // ============================================================
                                // 🔥 بررسی خودکار فایل‌های سمتِ سرور — فقط برای پیام‌های فایلی
                                // 🔥 اگر پیام حاوی sha256 است: از آنجا مستقیم mark کن
                                // ============================================================
                                try {
                                    // Only text starting with "{" that contains the exact
                                    // substring "type":"chat_file", with no spaces, is parsed. A
                                    // non-blank sha256 then marks the row as server-verified at
                                    // once. Parse or update errors are logged as warnings and do
                                    // not undo the insert.
                                    if (displayMessage.startsWith("{") &&
                                        displayMessage.contains("\"type\":\"chat_file\"")
                                    ) {
                                        val fileJson = JSONObject(displayMessage)
                                        val sha256 = fileJson.optString("sha256", "")

                                        if (chatMessage.messageId.isNotBlank() && sha256.isNotBlank()) {
                                            db.chatMessageDao().markFileServerVerifiedByMessageId(
                                                messageId = chatMessage.messageId,
                                                sha256 = sha256,
                                                verifiedAt = System.currentTimeMillis()
                                            )
                                            Log.d("FileHistory", "🆗 [AutoVerify] پیام فایلی → تیک سبز روشن شد فوری | mid=${chatMessage.messageId} sha=${sha256.take(12)}...")
                                        }
                                    }
                                } catch (e: Exception) {
                                    Log.w("FileHistory", "⚠️ [AutoVerify] خطا: ${e.message}")
                                }


                                    // Group messages also send GROUP_LIST_REFRESH, limited to this
                                    // package.
                                    if (isGroupIncoming) {
                                        val gRefresh = android.content.Intent("net.evlania.dubaiapp.GROUP_LIST_REFRESH")
                                        gRefresh.setPackage(packageName)
                                        sendBroadcast(gRefresh)
                                    }
                                    }

                                    // Runs on the main thread for every non-duplicate message,
                                    // live location included, after all storage steps above.
                                    withContext(Dispatchers.Main) {
                                        handleJsonMessageText(text)
                                    }
                                }

                            } catch (e: Exception) {
                                Log.e(
                                    TAG,
                                    "❌ [Conn-$connectionId] خطا در پردازش پیام: ${e.message}"
                                )
                            }
}
