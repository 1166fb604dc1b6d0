package net.evlania.dubaiapp

/** گزارش خطای دانلود صوتی و غیرفعال کردن حالت دانلود. */
suspend fun reportAudioDownloadError(
    e: Exception,
    isDownloading: androidx.compose.runtime.MutableState<Boolean>
) {
    isDownloading.value = false
    // A null exception message appears as the text "null".
    ChatStatusBar.showTransient(
        "خطا در دانلود: ${e.message}",
        isError = true
    )
}
