/*
 * Click action for an image group: it enters selection mode with exactly the group's timestamps,
 * or adds them to an ongoing selection.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal class SelectImageGroupAction(
    private val item: MessageDisplayItem,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedMessages: MutableState<Set<Long>>
) : () -> Unit {
    override fun invoke() {
        // The item must be an ImageGroup.
        val imgGroup = item as MessageDisplayItem.ImageGroup
        val timestamps = imgGroup.messages.map { it.timestamp }.toSet()
        if (!isSelectionMode.value) {
            isSelectionMode.value = true
            selectedMessages.value = timestamps
        } else {
            selectedMessages.value = selectedMessages.value + timestamps
        }
    }
}
