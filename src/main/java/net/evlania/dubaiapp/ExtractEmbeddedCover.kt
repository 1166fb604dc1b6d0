package net.evlania.dubaiapp

import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.io.use

/**
 * Adds filePath to failedCoverPaths both when no picture is embedded and when any step throws.
 */
suspend fun MusicService.extractEmbeddedCover(
    cacheFile: File,
    isUri: Boolean,
    filePath: String
) {
    try {
        // اگر فایل کاور قبلاً وجود داشته، دوباره استخراج نکن
        if (cacheFile.exists() && cacheFile.length() > 0) return

        val retriever = android.media.MediaMetadataRetriever()
        try {
            if (isUri) {
                retriever.setDataSource(this, Uri.parse(filePath))
            } else {
                retriever.setDataSource(filePath)
            }

            // The cover is written and updateNotification runs on the main thread only when a
            // picture exists.
            retriever.embeddedPicture?.let { imageBytes ->
                FileOutputStream(cacheFile).use { it.write(imageBytes) }

                // آپدیت نوتیفیکیشن فقط در صورت موفقیت
                withContext(Dispatchers.Main) {
                    updateNotification()
                }
            } ?: failedCoverPaths.add(filePath) // در صورت عدم وجود کاور

        } finally {
            retriever.release() // همیشه retriever را آزاد کن
        }
    } catch (e: Exception) {
        failedCoverPaths.add(filePath)
        Log.e("MusicService", "خطا در استخراج کاور embedded: ${e.message}")
    }
}
