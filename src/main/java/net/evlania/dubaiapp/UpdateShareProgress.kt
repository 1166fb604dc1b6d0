/*
 * Stores the given share progress as Compose state, so composables reading it redraw.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun updateShareProgress(progress: MutableState<Int>, newProgress: Int) {
    progress.value = newProgress
}
