/*
 * Toggles selection of an image group's messages as one unit.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal class ToggleImageGroupAction(
    private val item: MessageDisplayItem,
    private val selectedMessages: MutableState<Set<Long>>
) : () -> Unit {
    override fun invoke() {
        val imgGroup = item as MessageDisplayItem.ImageGroup
        val timestamps = imgGroup.messages.map { it.timestamp }.toSet()
        // This uses any: if even one message is selected, the whole group is deselected. For
        // example, with 1 of 3 selected, all 3 are removed.
        val allSelected = imgGroup.messages.any { it.timestamp in selectedMessages.value }
        if (allSelected) {
            selectedMessages.value = selectedMessages.value - timestamps
        } else {
            selectedMessages.value = selectedMessages.value + timestamps
        }
    }
}
