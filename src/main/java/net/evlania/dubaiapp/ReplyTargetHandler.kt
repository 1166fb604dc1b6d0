/*
 * Takes a reply id string, scrolls the chat list to the row containing the message whose timestamp
 * equals that string, and highlights that message. Unlike the tap action, it matches only on
 * timestamp and never on messageId. Each search is logged.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * هندل کردن کلیک روی reply
 */
class ReplyTargetHandler(
    private val displayItems: List<MessageDisplayItem>,
    private val scope: CoroutineScope,
    private val highlightedTimestamp: MutableState<Long?>,
    private val listState: LazyListState
) : (String) -> Unit {
    override fun invoke(replyMsgId: String) {
        val allMessages = displayItems.flatMap { item ->
            when (item) {
                is MessageDisplayItem.Single -> listOf(item.message)
                is MessageDisplayItem.ImageGroup -> item.messages
            }
        }
        // Logs the first five timestamps so they can be compared with the id when nothing matches.
        Log.d("Reply", "🔎 جستجو: replyMsgId=$replyMsgId در ${displayItems.size} آیتم — timestamps=${allMessages.map { it.timestamp.toString() }.take(5)}")
        // Compares the timestamp as a decimal string, so 1700000000000L matches "1700000000000".
        val targetIndex = displayItems.indexOfFirst {
            when (it) {
                is MessageDisplayItem.Single -> it.message.timestamp.toString() == replyMsgId
                is MessageDisplayItem.ImageGroup -> it.messages.any { m -> m.timestamp.toString() == replyMsgId }
            }
        }
        Log.d("Reply", "🔎 targetIndex=$targetIndex")
        // When there is no match (index -1), the highlight and the scroll position stay unchanged.
        if (targetIndex >= 0) {
            val targetMsg = allMessages.firstOrNull { it.timestamp.toString() == replyMsgId }
            highlightedTimestamp.value = targetMsg?.timestamp
            // The highlight is set at once, and the scroll runs later in the caller's scope.
            scope.launch { listState.animateScrollToItem(targetIndex, scrollOffset = -300) }
        }
    }
}
