/*
 * Shows a delete-failure snackbar with the exception's message and returns its result.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

suspend fun showDeleteErrorSnackbar(
    e: Exception,
    snackbarHostState: SnackbarHostState
): SnackbarResult {
    return snackbarHostState.showSnackbar("خطا در حذف: ${e.message}")
}
