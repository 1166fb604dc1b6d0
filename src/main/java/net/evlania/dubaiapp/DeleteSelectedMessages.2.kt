/*
 * Deletes a batch of selected chat messages. For each message it removes the local media files and
 * soft-deletes the stored row by timestamp. It then starts a background IO coroutine that builds a
 * delete_message JSON signal and sends it over the active WebSocket. The signal is saved as a
 * pending action before the send and removed only if the send succeeds. After the loop, the
 * selection and dialog states are cleared.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.PendingActionEntity
import net.evlania.dubaiapp.network.ChatFileDeleter
import org.json.JSONObject

suspend fun deleteSelectedMessages(
    mySelectedForBtn: List<ChatMessage>,
    context: Context,
    db: AppDatabase,
    scope: CoroutineScope,
    groupId: String,
    isGroup: Boolean,
    usermobile: String,
    username: String,
    selectedMessages: MutableState<Set<Long>>,
    isSelectionMode: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>
) {
    // The local file removal and the soft delete finish in the caller's coroutine before the next
    // message. The network part is launched into scope and is not awaited.
    for (msg in mySelectedForBtn) {
        // 1. حذف فایل لوکال
        deleteLocalChatFile(
            context = context,
            content = msg.content,
            imagePath = msg.imagePath,
            videoPath = msg.localVideoPath,
            thumbPath = msg.thumbPath
        )

        // 2. حذف نرم از دیتابیس لوکال
        db.chatMessageDao().softDeleteMessage(msg.timestamp)

        // 3. ارسال deleteSignal به WebSocket (در پس‌زمینه)
        scope.launch(Dispatchers.IO) {
            // Look up the stored entity by timestamp for its messageId and sender
            val message = db.chatMessageDao().getMessageByTimestamp(msg.timestamp)
            // A group id that starts with "#" or "$" counts as a channel. For example, "#news"
            // sends isChannel=true instead of isGroup=true.
            val isChannel = groupId.startsWith("#") || groupId.startsWith("$")

            val deleteJson = JSONObject().apply {
                put("type", "delete_message")
                // If no stored row matches the timestamp, the timestamp string is used as the
                // messageId.
                put("messageId", message?.messageId ?: msg.timestamp.toString())
                put("timestamp", msg.timestamp)

                if (isGroup) {
                    put("receiverMobile", groupId)
                    put(if (isChannel) "isChannel" else "isGroup", true)

                    // اگر پیام حاوی فایل بود، اطلاعات فایل رو هم بفرست
                    // تا سرور فایل فیزیکی رو هم پاک کنه
                    val fileAtt = parseChatFileAttachment(msg.content)
                    if (fileAtt != null) {
                        val fileName = ChatFileDeleter.extractFileNameFromUrl(fileAtt.url)
                        if (!fileName.isNullOrBlank()) {
                            val myProfile = db.userProfileDao().getUserProfile()
                            // If the message is the user's own, the sender fields come from the
                            // stored user profile. Otherwise they come from the message row. If
                            // the row or the profile is missing, they become empty strings.
                            val mySenderUsername = if (message?.isFromMe == true)
                                myProfile?.name ?: "" else message?.senderName ?: ""
                            val mySenderMobile = if (message?.isFromMe == true)
                                myProfile?.mobile ?: "" else message?.senderMobile ?: ""

                            put("fileName", fileName)
                            put("fileSenderUsername", mySenderUsername)
                            put("fileSenderMobile", mySenderMobile)
                            put("fileReceiverUsername", "")
                            put("fileReceiverMobile", usermobile)
                        }
                    }
                } else {
                    put("receiverMobile", usermobile)

                    val fileAtt = parseChatFileAttachment(msg.content)
                    if (fileAtt != null) {
                        val fileName = ChatFileDeleter.extractFileNameFromUrl(fileAtt.url)
                        // In a direct chat, the sender fields always come from the user's own
                        // profile, whoever sent the message.
                        val myProfile = db.userProfileDao().getUserProfile()
                        if (!fileName.isNullOrBlank()) {
                            put("fileName", fileName)
                            put("senderUsername", myProfile?.name ?: "")
                            put("senderMobile", myProfile?.mobile ?: "")
                            put("receiverUsername", username)
                        }
                    }
                }
            }

            // ✅ Pending-first: Room قبل از send
            val deleteJsonString = deleteJson.toString()
            // The payload is stored before the send is tried, so it stays in the pending table if
            // the socket is missing or the send fails.
            val pending = PendingActionEntity(payloadJson = deleteJsonString)
            db.pendingActionDao().insert(pending)
            val socket = WebSocketService.activeSocket
            // A null socket and a send that returns false both count as not sent.
            val sent = socket?.send(deleteJsonString) == true
            if (!sent) {
                Log.d(
                    "Pending",
                    "📥 حذف در صف موند — موقع آنلاین‌شدن flush می‌شه"
                )
            } else {
                db.pendingActionDao().delete(pending.id)
                Log.d(
                    "Pending",
                    "✅ حذف فوری ارسال شد (سرور خود فایل رو هم پاک می‌کنه)"
                )
            }
        }
    }

    // This runs as soon as every background job has been launched, not after the sends finish.
    selectedMessages.value = emptySet()
    isSelectionMode.value = false
    showDeleteDialog.value = false
}
