/*
 * Makes one message the reply target by storing it in the shared replyingToMessage state.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

class ReplyMessageAction(
    private val message: ChatMessage,
    private val replyingToMessage: MutableState<ChatMessage?>
) {
    operator fun invoke() {
        replyingToMessage.value = message
    }
}
