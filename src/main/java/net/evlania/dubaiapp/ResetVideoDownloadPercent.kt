/*
 * Resets the download percent to zero; failure and finish set null instead.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun MutableState<Int?>.resetVideoDownloadPercent() {
    value = 0
}
