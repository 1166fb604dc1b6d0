/*
 * Shows a transient, non-error status naming the pending upload.
 */
package net.evlania.dubaiapp

internal fun showChatUploadSent(pending: PendingChatUpload) {
    ChatStatusBar.showTransient("ارسال شد — ${pending.displayName}")
}
