/*
 * Shows a fixed confirmation snackbar, suspending until it is dismissed or acted on.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState

internal suspend fun showUpdateSuccessSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("لیست بروزرسانی شد")
}
