/*
 * Looks for an already stored copy of an image in several local folders and, if one exists, shows
 * a downsampled bitmap of it. Candidate files are gathered in priority order, the first non-empty
 * one is decoded, and the three Compose states are set together on the main thread. Nothing is
 * downloaded here, so when no file is found or decoding returns null, the states stay unchanged.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadImageForUrl(
    url: String,
    localPath: String?,
    ctx: Context,
    originalName: String,
    thumbnail: MutableState<Bitmap?>,
    imageFile: MutableState<File?>,
    isDownloaded: MutableState<Boolean>
) {
    try {
        val fileName = url.substringAfterLast("/")
        val targets = mutableListOf<File>()

        // اگر قبلاً مسیر محلی داشتیم، اول همونو چک کن
        if (!localPath.isNullOrBlank()) {
            targets += File(localPath)
        }

        // پوشه محلی اپ
        val send = run {
            val base = originalName.ifBlank { fileName }
            // Unsafe characters become underscores, so "my photo.jpg" gives "my_photo.jpg". The
            // url hash name is used only if the result is blank.
            base.replace(Regex("[^A-Za-z0-9._-]"), "_").ifBlank { "file_${url.hashCode()}" }
        }
        targets += File(ChatFilePaths.receivedImages(ctx), send)
        targets += File(ChatFilePaths.sentImages(ctx), send)
        if (fileName != send) {
            targets += File(ChatFilePaths.receivedImages(ctx), fileName)
            targets += File(ChatFilePaths.sentImages(ctx), fileName)
        }

        // پوشه عمومی اپ/دانلود
        val publicDir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(ctx.filesDir, "Download")
        targets += File(File(publicDir, "DubaiChat"), send)
        targets += File(File(ctx.filesDir, "downloads/images"), fileName)

        // Zero-length files are skipped, so an empty write never counts as downloaded.
        val found = targets.firstOrNull { it.exists() && it.length() > 0L }
        if (found != null) {
            val path = found.absolutePath
            decodeSampledBitmapFromFile(path, 1280)?.let { bmpSmall ->
                withContext(Dispatchers.Main) {
                    thumbnail.value = bmpSmall
                    imageFile.value = found
                    isDownloaded.value = true
                }
            }
        }
    } catch (e: Exception) {
        // Any failure is only logged, and the states keep their previous values.
        Log.e("ImageDownloader", "خطا در بارگذاری تصویر: ${e.message}")
    }
}
