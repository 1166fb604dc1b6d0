/*
 * Renders one row of a chat's lazy list, either a single message or a group of image messages, and
 * turns taps, long-presses and double-taps into changes on selection, highlight, reaction, reply,
 * edit and delete state. That state lives entirely in MutableState holders the caller passes in,
 * so each handler writes to them and Compose recomposes the readers. Selection is a set of message
 * timestamps, so a timestamp serves as a message's identity. Jumping to a replied-to message looks
 * its timestamp up in displayItems and scrolls listState from the given coroutine scope.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own, only references. The row drawn comes from items, but the scroll
 * target for a reply jump is a position in displayItems, so scrollToItem receives a displayItems
 * index.
 */
internal class ChatScreenItemContent(
    private val items: List<MessageDisplayItem>,
    private val displayItems: List<MessageDisplayItem>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val selectedMessages: MutableState<kotlin.collections.Set<Long>>,
    private val highlightedTimestamp: MutableState<Long?>,
    private val isSelectionMode: MutableState<Boolean>,
    private val reactionPickerMessage: MutableState<ChatMessage?>,
    private val isGroup: Boolean,
    private val context: Context,
    private val replyingToMessage: MutableState<ChatMessage?>,
    private val editingMessage: MutableState<ChatMessage?>,
    private val showDeleteDialog: MutableState<Boolean>,
    private val messages: List<ChatMessage>
) {
    /**
     * The index must be inside items, since items[index] is read without a bounds check.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]

        when (item) {
            is MessageDisplayItem.Single -> {
                val message = item.message
                // This value is captured by the click lambdas below, so a tap toggles based on the
                // selection as it stood at the last composition.
                val isSelected = message.timestamp in selectedMessages.value
                val accent = LocalChatAccentColor.current

                // The highlight colour wins over the selection tint, but the border is added
                // independently. For example, a message that is both highlighted and selected gets
                // the blue 40% background plus the accent border.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (highlightedTimestamp.value == message.timestamp)
                                Modifier.background(Color(0xFF2196F3).copy(alpha = 0.4f))
                            else
                                Modifier.background(
                                    if (isSelected) accent.copy(alpha = 0.18f) else Color.Transparent
                                )
                        )
                        .then(
                            if (isSelected) Modifier.border(2.dp, accent)
                            else Modifier
                        )
                        .combinedClickable(
                            onClick = {
                                if (isSelectionMode.value) {
                                    // Toggles this timestamp. For example, with {10, 20} selected,
                                    // tapping message 20 leaves {10}.
                                    selectedMessages.value =
                                        if (isSelected) selectedMessages.value - message.timestamp
                                        else selectedMessages.value + message.timestamp
                                    // Leaving selection mode once nothing is selected makes the
                                    // next plain tap highlight a message again instead of
                                    // selecting it.
                                    if (selectedMessages.value.isEmpty()) isSelectionMode.value = false
                                } else {
                                    // Outside selection mode a tap only highlights. Only one
                                    // timestamp is held, so this replaces any earlier highlight,
                                    // including one set by a reply jump.
                                    highlightedTimestamp.value = message.timestamp
                                }
                            },
                            onLongClick = {
                                isSelectionMode.value = true
                                selectedMessages.value = selectedMessages.value + message.timestamp
                            },
                            onDoubleClick = {
                                reactionPickerMessage.value = message
                            }
                        )
                        .padding(vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Own messages are pushed to the end edge and others to the start edge.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = if (message.isFromMe())
                            Arrangement.End else Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The avatar appears only in groups and only beside other people's
                        // messages.
                        if (isGroup && !message.isFromMe()) {
                            UserAvatar(
                                mobile    = message.senderMobile,
                                name      = message.senderName,
                                modifier  = Modifier.padding(end = 6.dp, bottom = 4.dp),
                                sizeDp    = 32.dp
                            )
                        }
                        // The reply lookup below matches only Single items. A replied-to timestamp
                        // that sits inside an ImageGroup, or that is absent, gives -1, and takeIf
                        // turns that into null, so nothing is highlighted or scrolled.
                        ChatMessageItem(
                            message           = message,
                            isSelected        = message.timestamp in selectedMessages.value,
                            isSelectionMode   = isSelectionMode.value,
                            isGroup           = isGroup,
                            onScrollToReply   = { replyTimestamp ->
                                displayItems.indexOfFirst { item ->
                                    when (item) {
                                        is MessageDisplayItem.Single ->
                                            item.message.timestamp == replyTimestamp
                                        else -> false
                                    }
                                }.takeIf { it >= 0 }?.let { idx ->
                                    highlightedTimestamp.value = replyTimestamp
                                    // scrollToItem is a suspend function, so it runs in a launched
                                    // coroutine. The highlight is set first so it is already in
                                    // place when the row scrolls into view.
                                    scope.launch {
                                        listState.scrollToItem(idx)
                                    }
                                }
                            },
                            // Action row shown while this is the only selected message
                            onEdit            =
                                if (
                                    isSelectionMode.value &&
                                    selectedMessages.value.size == 1 &&
                                    selectedMessages.value.contains(message.timestamp)
                                ) {
                                    // The action row is built only when this message is the one
                                    // and only selection. For example, with {5} selected, message
                                    // 5 gets the row, but with {5, 7} selected every message gets
                                    // null.
                                    @Composable {
                                        Row {
                                            // Reply clears any pending edit, closes the delete
                                            // dialog and exits selection, so only one compose mode
                                            // is active.
                                            TextButton(onClick = {
                                                replyingToMessage.value = message
                                                editingMessage.value        = null
                                                showDeleteDialog.value      = false
                                                isSelectionMode.value       = false
                                                selectedMessages.value      = emptySet()
                                            }) { Text("Reply") }
                                            // Edit is offered only for the user's own messages,
                                            // and it clears any pending reply.
                                            if (message.isFromMe()) {
                                                TextButton(onClick = {
                                                    replyingToMessage.value = null
                                                    editingMessage.value        = message
                                                    isSelectionMode.value       = false
                                                    selectedMessages.value      = emptySet()
                                                }) { Text("Edit") }
                                            }
                                            // Delete only opens the dialog. It leaves selection
                                            // mode and selectedMessages as they are.
                                            TextButton(onClick = {
                                                showDeleteDialog.value      = true
                                            }) { Text("Delete") }
                                        }
                                    }
                                } else null,
                            onSwipeReply      = {
                                replyingToMessage.value = message
                            }
                        )
                    }
                }

                // The spacer sits outside the clickable Box, so the gap between rows does not
                // react to taps.
                Spacer(modifier = Modifier.height(4.dp))
            }

            is MessageDisplayItem.ImageGroup -> {
                val group = item
                // A group counts as selected if any of its messages is selected. For example, a
                // group of {1, 2, 3} with {2} selected is drawn as selected.
                val isSelected = group.messages.any { it.timestamp in selectedMessages.value }
                val accent = LocalChatAccentColor.current

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            if (isSelected) accent.copy(alpha = 0.18f) else Color.Transparent
                        )
                        .then(
                            if (isSelected) Modifier.border(2.dp, accent)
                            else Modifier
                        )
                        .combinedClickable(
                            onClick    = {
                                // Toggles the whole group while in selection mode
                                if (isSelectionMode.value) {
                                    // The whole group is toggled together. In the example above, a
                                    // tap removes all three timestamps, which gives {}, and
                                    // selection mode then ends.
                                    val timestamps = group.messages.map { it.timestamp }
                                    selectedMessages.value =
                                        if (isSelected) selectedMessages.value - timestamps
                                        else selectedMessages.value + timestamps
                                    // This is the same exit rule as for single messages. Outside
                                    // selection mode a tap on a group does nothing, and the empty
                                    // onDoubleClick means groups open no reaction picker.
                                    if (selectedMessages.value.isEmpty()) isSelectionMode.value = false
                                }
                            },
                            onLongClick = {
                                // Always select all on long-press, never partial
                                isSelectionMode.value = true
                                selectedMessages.value = selectedMessages.value + group.messages.map { it.timestamp }
                            },
                            onDoubleClick = {}
                        )
                        .padding(vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Groups align by sender like single messages, but they align to the top, not
                    // the bottom, and have no avatar.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = if (group.isFromMe()) Arrangement.End else Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // onLongPressAll repeats the Box long-press. onTapAll uses the same
                        // any-member rule as isSelected, but it does not check or change
                        // isSelectionMode, so emptying the set here leaves selection mode on.
                        ImageGroupBubble(
                            messages          = group.messages,
                            isFromMe          = group.isFromMe(),
                            allMessages       = messages,
                            isSelectionMode   = isSelectionMode.value,
                            onLongPressAll    = {
                                isSelectionMode.value = true
                                selectedMessages.value = selectedMessages.value + group.messages.map { it.timestamp }
                            },
                            onTapAll          = {
                                val timestamps = group.messages.map { it.timestamp }
                                selectedMessages.value =
                                    if (timestamps.any { it in selectedMessages.value }) selectedMessages.value - timestamps
                                    else selectedMessages.value + timestamps
                            }
                        )
                    }
                }

                // Each row ends with the same 4.dp gap as a single message.
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
    }
}
