/*
 * Stores download progress as a whole percent.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun MutableState<Int?>.updateVideoDownloadPercent(totalBytesRead: Long, contentLength: Long) {
    // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 25.
    value = (totalBytesRead * 100 / contentLength).toInt()
}
