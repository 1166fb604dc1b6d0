/*
 * Applies a decoded bitmap to the Compose states. A non-null bitmap publishes the thumbnail and
 * file and marks the download done, while null deletes the file and shows an error. isDownloading
 * is cleared on both paths, so the progress indicator always stops.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import java.io.File

private fun showDownloadResult(bitmap: Bitmap?, dest: File, thumbnail: MutableState<Bitmap?>, imageFile: MutableState<File?>, isDownloaded: MutableState<Boolean>, isDownloading: MutableState<Boolean>) {
    if (bitmap != null) {
        thumbnail.value = bitmap
        imageFile.value = dest
        isDownloaded.value = true
        isDownloading.value = false
        ChatStatusBar.showTransient("تصویر با موفقیت دانلود شد")
    } else {
        dest.delete() // Delete corrupt download
        isDownloading.value = false
        ChatStatusBar.showTransient("خطا در پردازش تصویر", isError = true)
    }
}
