/*
 * Puts the message into the caller's editing state, then clears the selection and exits selection
 * mode.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

class EditMessageAction(
    private val message: ChatMessage,
    private val editingMessage: MutableState<ChatMessage?>,
    private val selectedMessages: MutableState<Set<Long>>,
    private val isSelectionMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editingMessage.value = message
        selectedMessages.value = emptySet()
        isSelectionMode.value = false
    }
}
