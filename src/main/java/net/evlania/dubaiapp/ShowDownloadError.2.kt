package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun showDownloadError(e: Exception, isDownloading: MutableState<Boolean>) {
    // A null exception message appears as the text "null".
    isDownloading.value = false
    ChatStatusBar.showTransient("خطا در دانلود: ${e.message}", isError = true)
}
