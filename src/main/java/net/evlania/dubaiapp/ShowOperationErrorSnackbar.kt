/*
 * Shows a fixed error message on the given host, suspending until the message is dismissed.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState

internal val showOperationErrorSnackbar: suspend (SnackbarHostState) -> Unit = { snackbarHostState ->
    snackbarHostState.showSnackbar("خطا در عملیات")
}
