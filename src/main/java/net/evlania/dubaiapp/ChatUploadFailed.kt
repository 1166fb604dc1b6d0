/*
 * Shows an error-flagged transient status naming the failed upload.
 */
package net.evlania.dubaiapp

internal fun showChatUploadFailed(pending: PendingChatUpload) {
    ChatStatusBar.showTransient(
        text = "خطا در آپلود — ${pending.displayName}",
        isError = true
    )
}
