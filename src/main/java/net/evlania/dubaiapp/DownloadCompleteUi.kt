/*
 * Marks a finished download in Compose state and shows a short success notice. It sets the
 * downloaded flag, clears the downloading flag, and publishes the file and its duration, without
 * any database work.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import java.io.File

class DownloadCompleteUi(
    private val file: File,
    private val duration: Int,
    private val isDownloaded: MutableState<Boolean>,
    private val isDownloading: MutableState<Boolean>,
    private val audioFile: MutableState<File?>,
    private val audioDuration: MutableState<Int>,
) {
    fun run() {
        isDownloaded.value = true
        isDownloading.value = false
        audioFile.value = file
        audioDuration.value = duration
        ChatStatusBar.showTransient("دانلود با موفقیت انجام شد")
    }
}
