/*
 * Finishes handling a voice file that is already on disk. It measures the file's length with a
 * throwaway MediaPlayer, then saves a VoiceMessageEntity through the DAO and VoiceMetaCache and
 * links the chat message row to the local path. Last, it updates the Compose state on the main
 * thread. A failed measurement gives a duration of 0 and a failed save is only logged, so the UI
 * still reports success. The database work runs on whatever dispatcher calls run.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.media.MediaPlayer
import android.util.Log

import androidx.compose.runtime.MutableState

import java.io.File
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase

class DownloadAndSaveVoice(
    private val file: File,
    private val message: ChatMessage,
    private val fileName: String,
    private val voiceMessageDao: VoiceMessageDao,
    private val context: Context,
    private val isDownloaded: MutableState<Boolean>,
    private val isDownloading: MutableState<Boolean>,
    private val audioFile: MutableState<File?>,
    private val audioDuration: MutableState<Int>,
) {
    suspend fun run() {
        try {
            // The duration is in milliseconds, as MediaPlayer reports it. An unreadable or
            // unsupported file falls back to 0 instead of stopping the save.
            val duration = try {
                    val mp = MediaPlayer()
                    try {
                        mp.setDataSource(file.absolutePath)
                        mp.prepare()
                        mp.duration
                    } finally {
                        // Releasing in finally frees the native player even when setDataSource or
                        // prepare throws. The duration is read before this runs.
                        mp.release()
                    }
                } catch (e: Exception) {
                    Log.e("AudioPlayer", "خطا در محاسبه مدت", e)
                    0
                }
            // cacheKey is a new random UUID on every call, so saving the same message twice gives
            // two different keys.
            val entity = VoiceMessageEntity(
                    url = message.content,
                    name = fileName,
                    fileName = fileName,
                    localPath = file.absolutePath,
                    albumArtPath = null,
                    duration = duration,
                    isDownloaded = true,
                    timestamp = message.timestamp,
                    cacheKey = UUID.randomUUID().toString(),
                    senderUsername = message.senderName,
                    senderMobile = message.senderMobile,
                    receiverUsername = message.senderName,
                    receiverMobile = message.senderMobile
                ).also {
                // These steps run in order, so if the insert throws, the cache and the chat row
                // are left unchanged. The exception is swallowed here and never reaches the outer
                // catch.
                try {
                    voiceMessageDao.insertVoice(it)
                    VoiceMetaCache.put(it.url, it)
                    val cmDao = AppDatabase.getInstance(context).chatMessageDao()
                    // The chat message row is found by its timestamp.
                    cmDao.updateLocalVideoPath(message.timestamp, file.absolutePath)
                } catch (e: Exception) {
                    Log.e("AudioPlayer", "Error saving to db", e)
                }
            }
            withContext(Dispatchers.Main) {
                isDownloaded.value = true
                isDownloading.value = false
                audioFile.value = file
                audioDuration.value = duration
                ChatStatusBar.showTransient("دانلود با موفقیت انجام شد")
            }
        } catch (e: Exception) {
            Log.e("AudioPlayer", "post-download error: ${e.message}", e)
            withContext(Dispatchers.Main) {
                isDownloading.value = false
                ChatStatusBar.showTransient("خطا در پردازش: ${e.message}", isError = true)
            }
        }
    }
}
