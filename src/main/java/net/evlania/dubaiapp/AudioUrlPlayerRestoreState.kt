/*
 * Restores player state from a downloaded file, taking duration and resume position from the held
 * track entity.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.io.File

private fun restoreState(
    file: File,
    isDownloaded: MutableState<Boolean>,
    audioFile: MutableState<File?>,
    audioTrack: MutableState<AudioTrackEntity?>,
    audioDuration: MutableState<Int>,
    currentPosition: MutableState<Int>
) {
    isDownloaded.value = true
    audioFile.value = file
    // A missing track gives zero duration and position.
    audioDuration.value = audioTrack.value?.duration ?: 0
    currentPosition.value = audioTrack.value?.lastPosition ?: 0
}
