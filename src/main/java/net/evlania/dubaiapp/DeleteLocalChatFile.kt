package net.evlania.dubaiapp

import android.content.Context
import java.io.File

/**
 * Deletes a chat message's files on this device: the content when it is a local path, and the
 * image, video and thumbnail paths. Remote URLs and missing files are skipped.
 */
fun deleteLocalChatFile(
    context: Context,
    content: String?,
    imagePath: String?,
    videoPath: String?,
    thumbPath: String?
) {
    for (path in listOf(content, imagePath, videoPath, thumbPath)) {
        if (path.isNullOrBlank() || !path.startsWith("/")) continue
        val f = File(path)
        if (f.isFile) f.delete()
    }
}
