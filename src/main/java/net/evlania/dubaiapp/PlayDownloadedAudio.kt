/*
 * Switches the player's Compose state from downloading to downloaded, stores the file path, cover
 * path and duration through the DAO, then starts playback whose callbacks write play state and
 * progress back into those same states.
 */
package net.evlania.dubaiapp

import java.io.File

/** بعد از دانلود موفق فایل صوتی، آن را مستقیم پخش می‌کند. */
suspend fun playDownloadedAudio(
    file: File,
    duration: Int,
    audioDao: AudioTrackDao,
    url: String,
    coverFile: File,
    timestamp: Long,
    audioFile: androidx.compose.runtime.MutableState<File?>,
    isDownloaded: androidx.compose.runtime.MutableState<Boolean>,
    isDownloading: androidx.compose.runtime.MutableState<Boolean>,
    audioDuration: androidx.compose.runtime.MutableState<Int>,
    isPlaying: androidx.compose.runtime.MutableState<Boolean>,
    isDraggingSlider: androidx.compose.runtime.MutableState<Boolean>,
    progress: androidx.compose.runtime.MutableState<Float>,
    currentPosition: androidx.compose.runtime.MutableState<Int>
) {
    audioFile.value = file
    isDownloaded.value = true
    isDownloading.value = false
    audioDuration.value = duration
    // Cover path is saved only if the cover file exists; otherwise null is stored.
    audioDao.updateDownloadInfo(
        url,
        true,
        file.absolutePath,
        if (coverFile.exists()) coverFile.absolutePath else null,
        duration
    )
    ChatStatusBar.showTransient("دانلود با موفقیت انجام شد")
    
    AudioManager.playAudio(
        file,
        timestamp,
        { isPlaying.value = it },
        { value ->
            if (!isDraggingSlider.value) {
                // Skipped while the slider is being dragged, so playback does not overwrite the
                // user's drag position.
                progress.value = value
            }
        },
        {
            // On completion, resets the state so the next play starts from zero.
            isPlaying.value = false
            progress.value = 0f
            currentPosition.value = 0
        },
        currentPosition.value
    )
}
