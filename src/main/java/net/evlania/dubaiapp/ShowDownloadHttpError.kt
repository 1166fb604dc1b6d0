/*
 * Ends a download that got an HTTP error by clearing the downloading flag and showing a transient
 * error with the status code.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun showDownloadHttpError(httpCode: Int, isDownloading: MutableState<Boolean>) {
    isDownloading.value = false
    ChatStatusBar.showTransient("خطای دانلودِ عکس (کد ${httpCode})", isError = true)
}
