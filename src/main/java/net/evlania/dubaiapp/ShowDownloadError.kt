/*
 * Both overloads clear the downloading flag and show a transient status-bar error; the private one
 * includes the exception message.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal fun showDownloadError(isDownloading: MutableState<Boolean>) {
    isDownloading.value = false
    ChatStatusBar.showTransient("خطا در دانلود — verify ناموفق", isError = true)
}

private fun showDownloadError(e: Exception, isDownloading: MutableState<Boolean>) {
    isDownloading.value = false
    ChatStatusBar.showTransient("خطا در دانلود: ${e.message}", isError = true)
}
