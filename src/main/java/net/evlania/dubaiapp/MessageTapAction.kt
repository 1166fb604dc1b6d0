/*
 * Handles a tap on a message. In selection mode it toggles the message's timestamp in the selected
 * set. Otherwise it finds the display row holding the replied-to message, highlights that message
 * and scrolls the list to it in a coroutine. Messages are matched by messageId or by their
 * timestamp as a string.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * اکشن کلیک روی پیام: در حالت انتخاب → toggle پیام، در غیر این صورت → پرش به پیام پاسخ داده شده
 */
class MessageTapAction(
    private val message: ChatMessage,
    private val displayItems: List<MessageDisplayItem>,
    private val scope: CoroutineScope,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedMessages: MutableState<Set<Long>>,
    private val highlightedTimestamp: MutableState<Long?>,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        if (isSelectionMode.value) {
            val ts = message.timestamp
            // The timestamp is the selection key, so messages with equal timestamps toggle
            // together.
            selectedMessages.value = if (ts in selectedMessages.value) selectedMessages.value - ts else selectedMessages.value + ts
        } else {
            val replyMsgId = message.replyToMessageId
            // A null or empty reply id means the message is not a reply, so the tap does nothing.
            if (replyMsgId.isNullOrEmpty()) return
            // This is a row index, not a message index. An image group is one row, so a reply to
            // any image in it scrolls to the group's row.
            val targetIndex = displayItems.indexOfFirst {
                when (it) {
                    is MessageDisplayItem.Single -> it.message.messageId == replyMsgId || it.message.timestamp.toString() == replyMsgId
                    is MessageDisplayItem.ImageGroup -> it.messages.any { m -> m.messageId == replyMsgId || m.timestamp.toString() == replyMsgId }
                }
            }
            if (targetIndex >= 0) {
                val allMessages = displayItems.flatMap { item ->
                    when (item) {
                        is MessageDisplayItem.Single -> listOf(item.message)
                        is MessageDisplayItem.ImageGroup -> item.messages
                    }
                }
                // Searches the flattened list so that only the exact message inside a group gets
                // highlighted.
                val targetMsg = allMessages.firstOrNull { it.messageId == replyMsgId || it.timestamp.toString() == replyMsgId }
                highlightedTimestamp.value = targetMsg?.timestamp
                // A negative offset of 300 pixels leaves space above the target instead of pinning
                // it to the top edge.
                scope.launch { listState.animateScrollToItem(targetIndex, scrollOffset = -300) }
            }
        }
    }
}
