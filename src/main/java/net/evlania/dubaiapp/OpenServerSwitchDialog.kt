/*
 * Shows the server switch dialog by setting its visibility flag to true.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

suspend fun openServerSwitchDialog(showServerSwitchDialog: MutableState<Boolean>) {
    showServerSwitchDialog.value = true
}
