/*
 * Publishes a finished download to Compose state: a non-null bitmap sets thumbnail, file and
 * downloaded flag together, and the downloading flag is cleared in every case.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import java.io.File

internal fun finishDownload(
    bmp: Bitmap?,
    dest: File,
    thumbnail: MutableState<Bitmap?>,
    imageFile: MutableState<File?>,
    isDownloaded: MutableState<Boolean>,
    isDownloading: MutableState<Boolean>
) {
    // اگر Bitmap تازه ساختی، اینجا ست کن
    bmp?.let {
        thumbnail.value = it
        imageFile.value = dest
        isDownloaded.value = true
    }
    isDownloading.value = false
}
