package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/**
 * Opens the reaction picker for a message.
 */
class ReactionPickerAction(
    private val message: ChatMessage,
    private val reactionPickerMessage: MutableState<ChatMessage?>
) : () -> Unit {
    override fun invoke() {
        // Replaces whatever message the picker was showing before.
        reactionPickerMessage.value = message
    }
}
