/*
 * Completes an image download: it records the saved path against the message timestamp in the
 * database, then decodes the file into a bitmap. On the main thread it either publishes the bitmap
 * and file to the Compose states or deletes the file and reports an error. The database write and
 * the decoding run on the caller's dispatcher.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

private suspend fun downloadImage(ok: Boolean, context: Context, timestamp: Long, dest: File, thumbnail: MutableState<Bitmap?>, imageFile: MutableState<File?>, isDownloaded: MutableState<Boolean>, isDownloading: MutableState<Boolean>) {
    // A failed transfer only clears the downloading flag, with no message and no database write.
    if (!ok) {
        withContext(Dispatchers.Main) { isDownloading.value = false }
        return
    }
    // Save local path to DB
    try {
        val db = AppDatabase.getInstance(context)
        db.chatMessageDao().updateLocalVideoPath(timestamp, dest.absolutePath)
    } catch (_: Exception) {}
    // A decode exception is treated like a null bitmap, which sends the file to the delete branch
    // below.
    val bitmap = try { decodeSampledBitmapFromFile(dest.absolutePath, 1280) } catch (_: Exception) { null }
    withContext(Dispatchers.Main) {
        if (bitmap != null) {
            thumbnail.value = bitmap
            imageFile.value = dest
            isDownloaded.value = true
            isDownloading.value = false
            ChatStatusBar.showTransient("تصویر با موفقیت دانلود شد")
        } else {
            dest.delete()
            isDownloading.value = false
            ChatStatusBar.showTransient("خطا در پردازش تصویر", isError = true)
        }
    }
}
