/*
 * Publishes a ready local audio file to Compose state. It reads the duration and album art from
 * Ref holders that the caller fills beforehand, and leaves isDownloading unchanged.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import java.io.File

import kotlin.jvm.internal.Ref

class UrlAudioReadyUi(
        private val lf: File,
        private val dur: Ref.IntRef,
        private val art: Ref.ObjectRef<Bitmap?>,
        private val isDownloaded: MutableState<Boolean>,
        private val audioFile: MutableState<File?>,
        private val audioDuration: MutableState<Int>,
        private val albumArt: MutableState<Bitmap?>,
) {
    fun run() {
        isDownloaded.value = true
        audioFile.value = lf
        audioDuration.value = dur.element
        // Art is assigned only when present, so a null result keeps whatever album art was already
        // shown.
        art.element?.let { albumArt.value = it }
    }
}
