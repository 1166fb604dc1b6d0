/*
 * Adds or removes a whole image group's message timestamps in the shared selection, but only while
 * selection mode is on; otherwise invoking it does nothing.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

class GroupSelectionAction(
    private val item: MessageDisplayItem,
    private val groupSelected: Boolean,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedMessages: MutableState<Set<Long>>
) {
    operator fun invoke() {
        if (isSelectionMode.value) {
            // Precondition: item must be an ImageGroup, or this cast throws.
            val group = item as MessageDisplayItem.ImageGroup
            val groupTimestamps = group.messages.map { it.timestamp }.toSet()

            // groupSelected decides direction: true removes every group timestamp, false adds them
            // all, and the set arithmetic ignores ones already absent or present.
            selectedMessages.value = if (groupSelected) {
                selectedMessages.value - groupTimestamps
            } else {
                selectedMessages.value + groupTimestamps
            }
        }
    }
}
