/*
 * Turns one conversation and the screen's shared state into ConversationItem's display flags and
 * its toggle callback. Presence, last-seen and draft values are looked up by convMob, while
 * selection uses convKey in the same list that the toggle edits.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import net.evlania.dubaiapp.data.model.ChatMessageEntity

@Composable
internal fun ConversationItemContent(
    chat: ChatMessageEntity,
    selectedKeys: SnapshotStateList<String>,
    convKey: String,
    inSelectionMode: Boolean,
    onlineUsers: SnapshotStateMap<String, Boolean>,
    convMob: String,
    lastSeenUsers: SnapshotStateMap<String, String>,
    draftMap: Map<String, String>,
    convSettings: ChatNotificationSettings?
) {
    // Missing map entries fall back to offline and null, and null settings mean unpinned and
    // unmuted. Muting is checked against the clock during composition, so it changes only on
    // recomposition. remember(convKey) keeps one toggle lambda for each key.
    ConversationItem(
        chat             = chat,
        isSelected       = convKey in selectedKeys,
        inSelectionMode  = inSelectionMode,
        isOnline         = onlineUsers[convMob] ?: false,
        lastSeenTime     = lastSeenUsers[convMob],
        draft            = draftMap[convMob],
        isPinned         = convSettings?.isPinned == true,
        isMuted          = convSettings?.isMutedNow(System.currentTimeMillis()) == true,
        onToggleSelect   = remember(convKey) {
            { _: ChatMessageEntity ->
                if (convKey in selectedKeys) selectedKeys.remove(convKey)
                else selectedKeys.add(convKey)
            }
        }
    )
}
