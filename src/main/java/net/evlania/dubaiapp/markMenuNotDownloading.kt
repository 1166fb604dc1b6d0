package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private suspend fun markMenuNotDownloading(isMenuDownloading: MutableState<Boolean>) {
    // Writing this state recomposes its readers. Nothing here actually suspends.
    isMenuDownloading.value = false
}
