/*
 * Sets the shared menu-download flag to false so Compose observers recompose.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal suspend fun markMenuNotDownloading(isMenuDownloading: MutableState<Boolean>) {
    isMenuDownloading.value = false
}
