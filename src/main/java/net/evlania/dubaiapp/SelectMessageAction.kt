package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/**
 * Handles long-press selection of a chat message.
 *
 * If not already in selection mode, enters selection mode and selects only this message.
 * If already in selection mode, adds the message to the selection.
 */
class SelectMessageAction(
    private val message: ChatMessage,
    private val selectionMode: MutableState<Boolean>,
    private val selectedMessages: MutableState<Set<Long>>
) : () -> Unit {
    override fun invoke() {
        if (!selectionMode.value) {
            selectionMode.value = true
            // Entering selection mode replaces any earlier selection. Selection is keyed by
            // timestamp, so messages with the same timestamp are selected together.
            selectedMessages.value = setOf(message.timestamp)
        } else {
            // Set addition, so long-pressing an already selected message keeps it selected.
            selectedMessages.value = selectedMessages.value + message.timestamp
        }
    }
}
