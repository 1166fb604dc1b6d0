/*
 * Selects every message of an image group by timestamp and turns on selection mode when it is off.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

class SelectImageGroupAction(
    private val item: MessageDisplayItem,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedMessages: MutableState<Set<Long>>
) {
    operator fun invoke() {
        // Precondition: item must be an ImageGroup, or the cast throws.
        val group = item as MessageDisplayItem.ImageGroup
        val groupTimestamps = group.messages.map { it.timestamp }.toSet()

        // On entering selection mode the group replaces any earlier selection; once inside it, the
        // group is added to the current set.
        if (!isSelectionMode.value) {
            isSelectionMode.value = true
            selectedMessages.value = groupTimestamps
        } else {
            selectedMessages.value = selectedMessages.value + groupTimestamps
        }
    }
}
