package net.evlania.dubaiapp

/**
 * Final state for a download. A cancelled download that did not succeed shows no error;
 * [onComplete] is always called with [ok].
 */
internal fun showChatDownloadResult(
    ok: Boolean,
    displayName: String,
    timestamp: Long,
    onComplete: ((Boolean) -> Unit)?
) {
    if (ok) {
        ChatStatusBar.showTransient("ذخیره شد — $displayName")
    } else if (!ChatDownloadProgress.isCancelled(timestamp)) {
        ChatStatusBar.showTransient("خطا در دانلود — $displayName", isError = true)
    }
    // Runs after success, failure and cancellation alike.
    onComplete?.invoke(ok)
}
