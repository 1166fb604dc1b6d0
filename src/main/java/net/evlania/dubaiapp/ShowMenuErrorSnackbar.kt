/*
 * Shows a fixed error message in the given snackbar host when invoked.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class ShowMenuErrorSnackbar(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the snackbar is dismissed.
        snackbarHostState.showSnackbar("خطا در بارگذاری منو")
    }
}
