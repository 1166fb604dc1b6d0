/*
 * Clears the loading flag only when no places are held; otherwise it is left unchanged.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun hideLoadingIfEmpty(
    locationsState: MutableState<List<PlaceLocation>>,
    isLoadingState: MutableState<Boolean>
) {
    if (locationsState.value.isEmpty()) {
        isLoadingState.value = false
    }
}
