package net.evlania.dubaiapp

import androidx.activity.ComponentActivity

// TEMPORARY, to be deleted: ChatActivity.kt (issue 5) and MainActivity.kt are still kept out of the
// build, but the real-time layer names them (NotificationHelper's PendingIntents, the current-chat
// check of WebSocketService's chat handler, MyFirebaseMessagingService's default tap). Only the
// class names and ChatActivity's current-chat members those callers use stand here; delete this
// file when ChatActivity.kt and MainActivity.kt come into the build.

class ChatActivity : ComponentActivity() {
    companion object {
        private var currentChatId: String? = null
        private var currentSenderMobile: String? = null

        fun setCurrentChat(chatId: String?, senderMobile: String?) {
            currentChatId = chatId
            currentSenderMobile = senderMobile
        }

        fun getCurrentChat(): Pair<String?, String?> = Pair(currentChatId, currentSenderMobile)

        fun isCurrentChatId(chatId: String): Boolean = currentChatId != null && currentChatId == chatId
    }
}

class MainActivity : ComponentActivity()
