package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun downloadChatPreview(
    fullUrl: String,
    dest: File,
    context: Context,
    message: ChatMessage,
    localImg: MutableState<File?>,
    downloading: MutableState<Boolean>
) {
    // downloading is cleared on both paths, but localImg is set only when the download succeeded.
    val ok = downloadPreviewImage(fullUrl, dest)
    if (!ok) {
        ChatStatusBar.showTransient("خطا در دانلود عکس")
        downloading.value = false
        return
    }
    // Record the local file path so the message is known to be on-device; a failure here is ignored.
    try {
        AppDatabase.getInstance(context).chatMessageDao()
            .updatePreviewLocalPath(message.messageId, dest.absolutePath)
    } catch (_: Exception) {}

    // Set even when the database update failed, so the image still shows for now.
    localImg.value = dest
    downloading.value = false
}
