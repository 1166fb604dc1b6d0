/*
 * Callable that hides the delete dialog by setting its shared state to false.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal class CloseDeleteDialogOne(
    private val showDeleteDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDeleteDialog.value = false
    }
}
