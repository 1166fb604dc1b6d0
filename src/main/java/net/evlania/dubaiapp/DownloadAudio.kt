package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs once the audio file is already on disk. It saves the embedded cover art and reads the
 * duration, publishes both to the Compose states on the main thread, records the download through
 * the DAO, then starts playback from the stored position.
 */
suspend fun downloadAudio(
    file: File,
    url: String,
    artFile: File,
    audioCache: AudioCache,
    albumArtState: MutableState<Bitmap?>,
    audioTrackState: MutableState<AudioTrackEntity?>,
    audioDao: AudioTrackDao,
    timestamp: Long,
    audioFileState: MutableState<File?>,
    isDownloadedState: MutableState<Boolean>,
    isDownloadingState: MutableState<Boolean>,
    audioDurationState: MutableState<Int>,
    isPlayingState: MutableState<Boolean>,
    isDraggingState: MutableState<Boolean>,
    progressState: MutableState<Float>,
    currentPositionState: MutableState<Int>
) {
    try {
        // استخراج و ذخیره کاور
        val retriever = MediaMetadataRetriever()
        // The inner try/finally releases the retriever even when reading metadata throws, and the
        // exception still reaches the outer catch.
        try {
            retriever.setDataSource(file.absolutePath)
            val art = retriever.embeddedPicture
            if (art != null) {
                // The raw art bytes go to artFile, so the later exists() check can hand its path
                // to the DAO.
                FileOutputStream(artFile).use { it.write(art) }
                val bmp = BitmapFactory.decodeByteArray(art, 0, art.size)
                withContext(Dispatchers.Main) {
                    albumArtState.value = bmp
                    // The bitmap is cached only when the current track has a cacheKey; otherwise
                    // it lives only in albumArtState.
                    audioTrackState.value?.cacheKey?.let { audioCache.addToCache(it, bmp!!) }
                }
            }
        } finally {
            retriever.release()
        }

        // دریافت مدت زمان
        val mp = MediaPlayer()
        // The try yields mp.duration as its value before finally frees the player.
        val duration = try {
            mp.setDataSource(file.absolutePath)
            mp.prepare()
            mp.duration
        } finally {
            mp.release()
        }

        // The UI state writes, the DAO update and the playback call all run inside this one
        // main-thread block, in that order.
        withContext(Dispatchers.Main) {
            audioFileState.value = file
            isDownloadedState.value = true
            isDownloadingState.value = false
            audioDurationState.value = duration

            audioDao.updateDownloadInfo(
                audioUrl = url,
                isDownloaded = true,
                localPath = file.absolutePath,
                artPath = if (artFile.exists()) artFile.absolutePath else null,
                duration = duration
            )

            ChatStatusBar.showTransient("دانلود با موفقیت انجام شد")

            AudioManager.playAudio(
                file = file,
                timestamp = timestamp,
                onIsPlayingChanged = { isPlayingState.value = it },
                onProgressChanged = { p -> if (!isDraggingState.value) progressState.value = p },
                onCompletion = {
                    isPlayingState.value = false
                    progressState.value = 0f
                    currentPositionState.value = 0
                },
                startPosition = currentPositionState.value
            )
        }
    // This is reached only when every step above succeeded, so a failure skips the completion
    // signal.
    AudioDownloadEvents.signalCompleted(url)
    } catch (e: Exception) {
        Log.e("MusicDL", "❌ post-download processing failed: ${e.message}", e)
        withContext(Dispatchers.Main) {
            // Clears the downloading flag so the UI stops showing progress, while
            // isDownloadedState keeps its previous value.
            isDownloadingState.value = false
            ChatStatusBar.showTransient("خطا در پردازش: ${e.message}", isError = true)
        }
    }
}
