/*
 * Click handler that opens the delete dialog only for contacts that are not already members.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private class ShowDeleteDialogAction(
    val isAlreadyMember: Boolean,
    val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isAlreadyMember) {
            showDeleteDialog.value = true
        }
    }
}
