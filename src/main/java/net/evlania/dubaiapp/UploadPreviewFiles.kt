/*
 * Uploads each selected file in list order as a separate chat message, passing the sender identity
 * from the stored profile and per-file options to uploadOneChatFile.
 */
package net.evlania.dubaiapp

import android.net.Uri
import androidx.activity.ComponentActivity

import kotlinx.coroutines.delay

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun uploadPreviewFiles(
    context: ComponentActivity,
    username: String,
    usermobile: String,
    uris: List<Uri>,
    caption: String,
    customNames: ArrayList<String>,
    viewOnce: Boolean,
    isHd: Boolean,
    uniqueId: String,
    isGroup: Boolean
) {
    val profile = AppDatabase.getInstance(context).userProfileDao().getUserProfile()
    val fromId = "${profile?.name ?: ""}_${profile?.mobile ?: ""}"
    val toId = "${username}_${usermobile}"

    uris.forEachIndexed { index, uri ->
        // ⚡ تأخیر بین آپلودها
        if (index > 0) delay(5)

        // A failed or unknown type lookup gives an empty string, so the file is treated as not an
        // image.
        val mimeType = try {
            context.contentResolver.getType(uri) ?: ""
        } catch (_: Exception) { "" }
        val isImage = mimeType.startsWith("image/")

        // The caption goes only on the last file; with three URIs, indexes 0 and 1 get none.
        val captionText = if (index == uris.lastIndex) caption.trim() else ""
        // Blank or missing names give null.
        val customNameForThis = customNames.getOrNull(index)?.takeIf { it.isNotBlank() }
        // View-once applies only to images.
        val vo = viewOnce && isImage

        // The twelfth parameter is left at its default value
        uploadOneChatFile(
            context,
            uri,
            isHd,
            profile?.name ?: "",
            profile?.mobile ?: "",
            username,
            usermobile,
            uniqueId,
            fromId,
            toId,
            captionText,
            isGroup = isGroup,
            isImage = isImage,
            customFileName = customNameForThis,
            isViewOnce = vo
        )
    }
}
