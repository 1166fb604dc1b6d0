/*
 * Clears one conversation and closes its screen. On the IO dispatcher it sends a clear_chat
 * message through the active socket, or stores it as a pending action if the send does not go out.
 * It then deletes the local messages and the mute entry for the chat. Back on the caller's
 * context, it shows a notice, hides the dialog and finishes the hosting activity if the context is
 * one.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.PendingActionEntity

suspend fun clearChatAndFinish(
    context: Context,
    isGroup: Boolean,
    groupId: String,
    usermobile: String,
    muteKey: String,
    showClearDialog: MutableState<Boolean>
) {
    withContext(Dispatchers.IO) {
        // پاکسازی سرور
        try {
            val chatId = if (isGroup) groupId else usermobile
            val clearJson = org.json.JSONObject().apply {
                put("type", "clear_chat")
                put("chat_id", chatId)
                put("cleared_before_ts", System.currentTimeMillis())
            }.toString()

            // A missing socket counts as not sent, so the message is queued in the pending-action
            // table instead of being dropped.
            val sent = WebSocketService.getActiveSocket()?.send(clearJson) ?: false
            
            if (sent) {
                Log.d("ClearChat", "🧹 ارسال clear_chat به سرور — $chatId")
            } else {
                PendingActionEntity(
                    actionJson = clearJson
                ).also { AppDatabase.getInstance(context).pendingActionDao().insert(it) }
                Log.d("ClearChat", "📥 clear_chat در صف موند")
            }
        } catch (e: Exception) {
            Log.e("ClearChat", "خطا در ارسال clear_chat: ${e.message}")
        }
        
        val db = AppDatabase.getInstance(context)
        val contactNumber = if (groupId.isNotEmpty()) groupId else usermobile
        val currentUserMobile = db.userProfileDao().getMobileNumber().orEmpty()
        // Unless both numbers are present, the delete receives an empty chat id together with the
        // conversation number.
        val chatId = if (currentUserMobile.isNotEmpty() && contactNumber.isNotEmpty()) {
            resolveChatId(currentUserMobile, contactNumber)
        } else ""
        
        db.chatMessageDao().deleteConversationByChatId(
            chatId = chatId,
            conversationMobile = contactNumber
        )
        
        db.chatNotificationSettingsDao()
            .deleteMuteByAdIdAndSender(
                "__mobile_thread__",
                muteKey
            )
    }
    // These UI steps run only after withContext returns, once all the IO work has finished without
    // throwing.
    ChatStatusBar.showTransient("گفتگو پاک شد")
    showClearDialog.value = false
    (context as? ComponentActivity)?.finish()
}
