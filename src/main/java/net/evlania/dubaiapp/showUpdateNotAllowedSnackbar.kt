/*
 * Shows a fixed snackbar message and suspends until the snackbar is dismissed.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState

private suspend fun showUpdateNotAllowedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("امکان بروزرسانی از سرور وجود ندارد")
}
