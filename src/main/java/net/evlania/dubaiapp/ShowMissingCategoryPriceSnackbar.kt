/*
 * Shows a fixed-text snackbar on the given host state and suspends until it is dismissed or times
 * out.
 */
package net.evlania.dubaiapp

import androidx.compose.material3.SnackbarHostState

internal val showMissingCategoryPriceSnackbar: suspend (SnackbarHostState) -> Unit = { snackbarHostState ->
    snackbarHostState.showSnackbar("لطفاً دسته\u200cبندی و قیمت را وارد کنید")
}
