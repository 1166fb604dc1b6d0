/*
 * Renders one row of a lazy conversation list. Given an index, it looks up the message, works out
 * the peer mobile and UI key, and fetches that key's notification settings. It then passes
 * everything to ConversationRowContent under a density reduced to 90%.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/** Draws one conversation row with the density scaled to 90%. */
class ConversationItemContent(
    private val items: List<ChatMessageEntity>,
    private val keyOf: (ChatMessageEntity) -> String,
    private val settingsByKey: Map<String, ChatNotificationSettings>,
    private val selectedKeys: SnapshotStateList<String>,
    private val inSelectionMode: Boolean,
    private val onlineUsers: SnapshotStateMap<String, Boolean>,
    private val lastSeenUsers: SnapshotStateMap<String, Long>,
    private val draftMap: Map<String, String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val msg = items[index]
        // An empty conversationMobile falls back to the sender's mobile.
        val peerMobile = msg.conversationMobile.ifEmpty { msg.senderMobile }
        val uiKey = keyOf(msg)
        // This is null when no settings are stored for the key.
        val settings = settingsByKey[uiKey]
        // Both dp and sp shrink, because sp converts through density times fontScale. For example,
        // a density of 3.0 becomes 2.7, so 10.dp draws as 27 px instead of 30.
        androidx.compose.runtime.CompositionLocalProvider(
            LocalDensity provides Density(LocalDensity.current.density * 0.9f, LocalDensity.current.fontScale)
        ) {
            ConversationRowContent(
                msg = msg,
                selectedKeys = selectedKeys,
                uiKey = uiKey,
                inSelectionMode = inSelectionMode,
                onlineUsers = onlineUsers,
                peerMobile = peerMobile,
                lastSeenUsers = lastSeenUsers,
                draftMap = draftMap,
                settings = settings
            )
        }
    }
}
