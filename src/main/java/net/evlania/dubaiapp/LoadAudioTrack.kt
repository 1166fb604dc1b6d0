/*
 * Resolves an audio track's file, duration and album art into Compose state holders. A non-empty
 * local file is read directly with MediaMetadataRetriever. Otherwise the track record is fetched
 * from the DAO, or created there. If that record is marked downloaded, its file is applied, then
 * album art from the cache or from its stored path. Most state writes go through helpers inside a
 * main-dispatcher context, while metadata, database and bitmap work run on the caller's context.
 * Exceptions are logged, never rethrown.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAudioTrack(
    localPath: String?,
    audioDao: AudioTrackDao,
    url: String,
    timestamp: Long,
    messageKey: String,
    audioCache: AudioCache,
    isDownloaded: MutableState<Boolean>,
    audioFile: MutableState<File?>,
    audioDuration: MutableState<Int>,
    albumArt: MutableState<Bitmap?>,
    audioTrack: MutableState<AudioTrackEntity?>,
    currentPosition: MutableState<Int>
) {
    try {
        // A non-empty local file takes precedence over the stored track record
        if (!localPath.isNullOrEmpty()) {
            val file = File(localPath)
            // An existing but zero-length file falls through to the database path below.
            if (file.exists() && file.length() > 0) {
                var durationMs = 0
                var embeddedAlbumArt: Bitmap? = null

                try {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(file.absolutePath)
                        // A missing or non-numeric duration becomes 0 rather than failing.
                        durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
                        val art = retriever.embeddedPicture
                        embeddedAlbumArt = art?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    } finally {
                        // Released in finally so the native retriever is freed even when
                        // extraction throws.
                        retriever.release()
                    }
                } catch (_: Exception) {}

                withContext(Dispatchers.Main) {
                    applyLocalFileInfo(file, durationMs, embeddedAlbumArt, isDownloaded, audioFile, audioDuration, albumArt)
                }
                // This path makes no DAO call, so a local file neither reads nor creates a track
                // record.
                return
            }
        }

        // Unknown URLs get a record inserted with position 0; for a URL ending in /my-song.mp3 the
        // title becomes "my song".
        var track = audioDao.getTrack(url)
        if (track == null) {
            val fileName = url.substringAfterLast("/")
            track = AudioTrackEntity(
                audioUrl = url,
                fileName = fileName,
                localPath = null,
                albumArtPath = null,
                lastPosition = 0,
                isDownloaded = false,
                displayTitle = fileName.substringBeforeLast(".mp3").replace("-", " "),
                displaySubtitle = messageKey,
                sortTimestamp = timestamp
            )
            audioDao.insertTrack(track)
        }
        audioTrack.value = track

        if (audioTrack.value?.isDownloaded == true) {
            // A downloaded record without a path stops here, leaving the file and art state
            // untouched.
            val path = audioTrack.value?.localPath ?: return
            val file = File(path)
            // A vanished file is handed to markNotDownloaded, and nothing further is loaded.
            if (!file.exists()) {
                withContext(Dispatchers.Main) {
                    markNotDownloaded(audioDao, url, isDownloaded, audioTrack)
                }
                return
            }

            withContext(Dispatchers.Main) {
                applyDownloadedFile(file, isDownloaded, audioFile, audioTrack, audioDuration, currentPosition)
            }

            // The cache keyed by messageKey is tried first; a successful decode from albumArtPath
            // fills it for later loads.
            val cachedArt = audioCache.getFromCache(messageKey)
            if (cachedArt != null) {
                withContext(Dispatchers.Main) {
                    applyCachedAlbumArt(cachedArt, albumArt)
                }
            } else if (!audioTrack.value?.albumArtPath.isNullOrEmpty()) {
                try {
                    // An unreadable file decodes to null, in which case nothing is cached or
                    // applied.
                    val bitmap = BitmapFactory.decodeFile(audioTrack.value?.albumArtPath)
                    bitmap?.let {
                        audioCache.addToCache(messageKey, it)
                        withContext(Dispatchers.Main) {
                            applyAlbumArt(it, albumArt)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("AudioUrlPlayer", "خطا در بارگذاری آلبوم آرت: ${e.message}")
                }
            }
        }
    } catch (e: Exception) {
        Log.e("AudioUrlPlayer", "خطا در بارگذاری اطلاعات: ${e.message}")
    }
}
