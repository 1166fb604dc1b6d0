/*
 * Clears only the downloading flag and leaves the other download state untouched.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal fun resetDownloading(isDownloading: MutableState<Boolean>) {
    isDownloading.value = false
}
