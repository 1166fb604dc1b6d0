/*
 * Writes the picture embedded in an audio file's metadata to cacheFile, reading the source as a
 * content Uri or as a plain path depending on isUri. A non-empty cacheFile ends the call early,
 * and a source with no picture, or one that throws, is added to failedCoverPaths.
 */
package net.evlania.dubaiapp

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log

import java.io.File
import java.io.FileOutputStream

private suspend fun PlayerActivity.extractEmbeddedCover(cacheFile: File, isUri: Boolean, filePath: String) {
    try {
        if (cacheFile.exists() && cacheFile.length() > 0) return
        val retriever = android.media.MediaMetadataRetriever()
        try {
            if (isUri) retriever.setDataSource(this, Uri.parse(filePath))
            else retriever.setDataSource(filePath)
            val art = retriever.embeddedPicture
            if (art != null) {
                FileOutputStream(cacheFile).use { it.write(art) }
            } else {
                failedCoverPaths.add(filePath) // فقط اگر کاور داخل فایل نبود
            }
        } finally {
            // This runs in finally, so the retriever is released even when setDataSource throws.
            retriever.release()
        }
    } catch (e: Exception) {
        failedCoverPaths.add(filePath) // اگر خطا داشتیم هم لاگ بگیر
        Log.e("Cover", "خطا در استخراج کاور embedded: ${e.message}")
    }
}
