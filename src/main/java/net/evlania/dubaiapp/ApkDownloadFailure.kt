/*
 * Clears the downloading flag and shows a transient error status with the exception message.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

fun onApkDownloadFailure(e: Exception, isDownloading: MutableState<Boolean>) {
    isDownloading.value = false
    ChatStatusBar.showTransient(
        "خطا در دانلود: ${e.message}",
        isError = true
    )
}
