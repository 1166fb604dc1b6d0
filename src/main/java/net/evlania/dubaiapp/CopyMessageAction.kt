/*
 * Copies a message's text to the clipboard, shows a brief "copied" status, and then leaves
 * selection mode. If the content parses as a file attachment, its caption is copied instead of the
 * raw content.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

class CopyMessageAction(
    private val message: ChatMessage,
    private val context: android.content.Context,
    private val selectedMessages: MutableState<Set<Long>>,
    private val isSelectionMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val fileAtt = parseChatFileAttachment(message.content)
        // A null attachment or a null caption falls back to the whole content string.
        val text = fileAtt?.caption ?: message.content
        if (text.isNotBlank()) {
            val clipboard = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val clip = android.content.ClipData.newPlainText("پیام", text)
            clipboard.setPrimaryClip(clip)
            net.evlania.dubaiapp.ChatStatusBar.showTransient("کپی شد")
        }
        // The selection is cleared even when the text was blank and nothing was copied.
        selectedMessages.value = emptySet()
        isSelectionMode.value = false
    }
}
