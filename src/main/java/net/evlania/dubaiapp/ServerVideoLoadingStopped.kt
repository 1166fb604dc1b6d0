/*
 * Ends a loading phase by setting the shared loading flag to false.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun serverVideoLoadingStopped(isLoading: MutableState<Boolean>) {
    isLoading.value = false
}
