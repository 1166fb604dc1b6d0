/*
 * Clears the loading flag, with the same body as the non-fallback variant.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun serverVideoLoadingStoppedFallback(isLoading: MutableState<Boolean>) {
    isLoading.value = false
}
