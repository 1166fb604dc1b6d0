/*
 * Copies each progress value from downloadVideoFile into downloadProgress. It then clears
 * isDownloading even when no file comes back, and shares only a non-null file.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context

import androidx.compose.runtime.MutableState

import java.io.File

suspend fun shareDownloadedVideo(
    context: Context,
    videoUri: String,
    downloadProgress: MutableState<Float>,
    isDownloading: MutableState<Boolean>
) {
    val downloadedFile: File? = downloadVideoFile(context, videoUri) { progress ->
        downloadProgress.value = progress
    }
    isDownloading.value = false
    downloadedFile?.let { shareVideoFile(context, it) }
}
