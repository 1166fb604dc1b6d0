/*
 * Stores the message as the one being replied to, then clears the selection and exits selection
 * mode.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

class ReplyMessageAction(
    private val message: ChatMessage,
    private val replyingToMessage: MutableState<ChatMessage?>,
    private val selectedMessages: MutableState<Set<Long>>,
    private val isSelectionMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        replyingToMessage.value = message
        selectedMessages.value = emptySet()
        isSelectionMode.value = false
    }
}
