/*
 * Draws the rounded, bordered frame around a chat message field, with placeholder text while the
 * field is empty and one trailing icon button. On each composition it reads the field's text and
 * the editing and replying states to decide whether the button toggles the schedule panel or the
 * sticker picker. Both panel flags belong to the caller, and opening either one first clears the
 * other. Opening a panel hides the soft keyboard, while closing one requests focus on
 * stickerFocusRequester and shows the keyboard again.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Keeps no state of its own: every flag it reads or flips is a State passed in by the caller, so
 * changes made here show up wherever the caller reads those flags.
 */
class StickerTextFieldDecorator(
    private val isDarkTheme: Boolean,
    private val isMessageFocused: MutableState<Boolean>,
    private val messageFieldState: TextFieldState,
    private val keyboardController: SoftwareKeyboardController?,
    private val currentEditingMessage: State<ChatMessage?>,
    private val currentReplyingTo: State<ChatMessage?>,
    private val stickerFocusRequester: FocusRequester,
    private val showSchedulePanel: MutableState<Boolean>,
    private val showStickerPicker: MutableState<Boolean>,
) : TextFieldDecorator {

    @Composable
    override fun Decoration(innerTextField: @Composable () -> Unit) {
        // The border follows focus: accent colour while isMessageFocused is true, otherwise a
        // faint onSurface in dark theme or light grey in light theme. End padding is only 4dp so
        // the 36dp button sits close to the edge.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(24.dp))
                .background(inputColorFromCard(LocalChatCardColor.current))
                .border(
                    1.dp,
                    if (isMessageFocused.value) LocalChatAccentColor.current
                    else if (isDarkTheme) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)
                    else Color(0xFFE0E0E0),
                    RoundedCornerShape(24.dp)
                )
                .padding(start = 16.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 16.dp)
            ) {
                // The placeholder comes before innerTextField in the same Box, so the field is
                // drawn over it, and it disappears once the text has a single character.
                if (messageFieldState.text.isEmpty()) {
                    Text(
                        text = "پیام خود را تایپ کنید...",
                        color = if (isDarkTheme) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f) else Color(0xFF757575),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                innerTextField()
            }

            val hasText = messageFieldState.text.isNotEmpty()
            val isEditing = currentEditingMessage.value != null
            val isReplying = currentReplyingTo.value != null
            // True only when there is text and no message is being edited or replied to. For
            // example, typed text while replying gives false, so the button stays in sticker mode.
            val showSend = hasText && !isEditing && !isReplying

            // Keyed on showSend and keyboardController, so the lambda is rebuilt when the mode
            // flips. The panel flags are read inside at click time and need no key.
            val onButtonClick: () -> Unit = remember(showSend, keyboardController) {
                {
                    if (showSend) {
                        // Text ready to send: the button toggles the schedule panel.
                        if (showSchedulePanel.value) {
                            showSchedulePanel.value = false
                            // Closing the panel hands input back to typing: focus is requested on
                            // stickerFocusRequester, then the keyboard is shown.
                            stickerFocusRequester.requestFocus()
                            keyboardController?.show()
                        } else {
                            keyboardController?.hide()
                            // The sticker flag is cleared before the schedule panel opens, so the
                            // two panels are never open together.
                            showStickerPicker.value = false
                            showSchedulePanel.value = true
                        }
                    } else {
                        // Otherwise the button toggles the sticker picker.
                        if (showStickerPicker.value) {
                            showStickerPicker.value = false
                            stickerFocusRequester.requestFocus()
                            keyboardController?.show()
                        } else {
                            keyboardController?.hide()
                            // This mirrors the schedule branch: the schedule flag is cleared
                            // first, keeping the two panels exclusive.
                            showSchedulePanel.value = false
                            showStickerPicker.value = true
                        }
                    }
                }
            }

            IconButton(
                onClick = onButtonClick,
                modifier = Modifier.size(36.dp)
            ) {
                // The icon uses the same showSend test as the click. It shows the schedule icon,
                // accent-tinted while that panel is open, or a keyboard icon while the sticker
                // picker is open, because a click then closes it and brings the keyboard back.
                // Otherwise it shows the sticker drawable.
                if (showSend) {
                    Icon(
                        imageVector = Icons.Default.Schedule,
                        contentDescription = "پیام زمان‌دار",
                        modifier = Modifier.size(24.dp),
                        tint = if (showSchedulePanel.value) LocalChatAccentColor.current
                               else if (isDarkTheme) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                               else Color(0xFF757575)
                    )
                } else if (showStickerPicker.value) {
                    Icon(
                        imageVector = Icons.Default.Keyboard,
                        contentDescription = "کیبرد",
                        modifier = Modifier.size(24.dp),
                        tint = if (isDarkTheme) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f) else Color(0xFF757575)
                    )
                } else {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_emoji_sticker),
                        contentDescription = "استیکر",
                        modifier = Modifier.size(24.dp),
                        tint = if (isDarkTheme) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f) else Color(0xFF757575)
                    )
                }
            }
        }
    }
}
