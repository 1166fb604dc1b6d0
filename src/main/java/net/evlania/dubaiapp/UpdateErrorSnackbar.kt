/*
 * Shows a snackbar that prefixes the given error text with an update-failure label.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState

suspend fun showUpdateErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    error: String
) {
    snackbarHostState.showSnackbar("خطا در بروزرسانی: $error")
}
