/*
 * After a failed download, clears the downloading flag and shows the exception message as a
 * transient error.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

class DownloadErrorUi(
    private val e: Exception,
    private val isDownloading: MutableState<Boolean>,
) {
    fun run() {
        isDownloading.value = false
        ChatStatusBar.showTransient("خطا در دانلود: ${e.message}", isError = true)
    }
}
