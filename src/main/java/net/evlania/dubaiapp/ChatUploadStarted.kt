package net.evlania.dubaiapp

import android.content.Context

// Shows the upload status at 0% with a cancel action that cancels this upload.
internal fun showChatUploadStarted(pending: PendingChatUpload, context: Context) {
    val label = "در حال ارسال فایل به سرور — ${pending.displayName}"
    ChatStatusBar.show(
        text = label,
        progress = 0f,
        onCancel = { ChatUploadProgress.cancel(pending.timestamp, context) }
    )
}
