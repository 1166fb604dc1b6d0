/*
 * Shows the server switch dialog again; the body matches openServerSwitchDialog.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

suspend fun openServerSwitchDialogAgain(showServerSwitchDialog: MutableState<Boolean>) {
    showServerSwitchDialog.value = true
}
