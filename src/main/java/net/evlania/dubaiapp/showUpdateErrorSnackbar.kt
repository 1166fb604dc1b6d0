package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState

/**
 * Appends the caller's error text verbatim after the fixed prefix.
 */
private suspend fun showUpdateErrorSnackbar(snackbarHostState: SnackbarHostState, error: String) {
    snackbarHostState.showSnackbar("خطا در بروزرسانی: $error")
}
