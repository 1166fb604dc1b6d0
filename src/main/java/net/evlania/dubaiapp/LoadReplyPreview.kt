/*
 * Fetches the message a reply points to on the IO dispatcher and publishes its image path, or else
 * a decoded thumbnail, into Compose state. When the original has no image path, its text is parsed
 * first as a file attachment, then as a link preview, for a base64 thumbnail; any exception is
 * logged, not thrown.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadReplyPreview(
    message: ChatMessage,
    replyImagePath: MutableState<String?>,
    replyThumbBitmap: MutableState<Bitmap?>,
    db: AppDatabase
) {
    withContext<Unit>(Dispatchers.IO) {
        try {
            // A null or non-numeric reply id ends the call early and leaves both states untouched.
            val ts = message.replyToMessageId?.toLongOrNull() ?: return@withContext
            val original = db.chatMessageDao().getMessageByTimestamp(ts)
            replyImagePath.value = original?.imagePath
            if (original?.imagePath.isNullOrEmpty()) {
                val parsed = original?.message?.let { net.evlania.dubaiapp.parseChatFileAttachment(it) }
                val thumb = parsed?.thumb ?: original?.message?.let { net.evlania.dubaiapp.parseLinkPreviewAttachment(it)?.thumb }
                if (!thumb.isNullOrBlank()) {
                    replyThumbBitmap.value = net.evlania.dubaiapp.decodeBase64Thumb(thumb)
                }
            }
            Log.d("Reply", "🔍 ts=$ts → imagePath=${original?.imagePath} thumb=${replyThumbBitmap.value != null} message=${original?.message?.take(30)}")
        } catch (e: Exception) {
            Log.e("Reply", "❌ ${e.message}")
        }
    }
}
