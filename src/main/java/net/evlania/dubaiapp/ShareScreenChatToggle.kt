/*
 * Wraps one chat as a no-argument callback that passes its sender mobile and the shared selection
 * state to shareScreenToggle.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.model.ChatMessageEntity

class ShareScreenChatToggle(
    private val chat: ChatMessageEntity,
    private val selectedKeys: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        shareScreenToggle(selectedKeys, chat.senderMobile)
    }
}
