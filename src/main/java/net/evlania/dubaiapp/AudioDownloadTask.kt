/*
 * Resolves a target file inside the app's downloads/mp3 folder, then either hands the transfer to
 * startChatDownload using chunk metadata or streams the URL itself over HttpURLConnection. Chunk
 * metadata comes from the attachment passed in, or else from a .chunks.json manifest probed on the
 * server. Both paths finish by writing the file, duration and album art into the shared Compose
 * MutableState fields on Dispatchers.Main; the chunked path does this from a callback launched on
 * ChatTransferScope. isDownloadingState doubles as a cancel flag that the HTTP copy loop checks on
 * every read. Exceptions thrown inside run are caught there and passed to reportDownloadError on
 * the main thread.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Environment
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.channels.Channels
import kotlin.io.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads an audio track for AudioUrlPlayer: through the chunked transfer path when
 * chunk metadata is known or a manifest is found on the server, otherwise over plain HTTP.
 */
internal class AudioDownloadTask(
    private val url: String,
    private val context: Context,
    private val timestamp: Long,
    private val audioTrackState: MutableState<AudioTrackEntity?>,
    private val initialAttachment: ChatFileAttachment?,
    private val isDownloadingState: MutableState<Boolean>,
    private val audioCache: AudioCache,
    private val albumArtState: MutableState<Bitmap?>,
    private val audioDao: AudioTrackDao,
    private val audioFileState: MutableState<File?>,
    private val isDownloadedState: MutableState<Boolean>,
    private val audioDurationState: MutableState<Int>,
    private val isPlayingState: MutableState<Boolean>,
    private val isDraggingState: MutableState<Boolean>,
    private val progressState: MutableState<Float>,
    private val currentPositionState: MutableState<Int>,
    private val downloadProgressState: MutableState<Float>,
) {

    /**
     * Network and file work here blocks on the caller's dispatcher, because run itself only
     * switches to Dispatchers.Main for state updates.
     */
    suspend fun run() {
        try {
            Log.d("MusicDL", "▶️ downloadFile() start — url=$url")
            Log.d("MusicDL", "    audioTrack.fileName=${audioTrackState.value?.fileName}")
            val downloadsDir = File(context.filesDir, "downloads/mp3").apply { mkdirs() }
            // The stored fileName wins over the last URL segment, and either is percent-decoded,
            // so "My%20Song.mp3" becomes "My Song.mp3"; a malformed escape such as "%zz" makes
            // decode throw, and the raw name is used instead.
            val fileName = try {
                URLDecoder.decode(
                    audioTrackState.value?.fileName ?: url.substringAfterLast("/"),
                    "UTF-8"
                )
            } catch (_: Exception) {
                audioTrackState.value?.fileName ?: url.substringAfterLast("/")
            }

            val file = File(downloadsDir, fileName)
            // Both the track and its ".art" sidecar are checked, because a decoded name such as
            // "../x" would otherwise resolve outside downloadsDir.
            requireInsideDir(downloadsDir, file)
            val artFile = File(downloadsDir, "$fileName.art")
            requireInsideDir(downloadsDir, artFile)
            Log.d("MusicDL", "    target file=${file.absolutePath}")

            // The attachment is trusted only when sha256, chunkPath and manifestPath are all
            // non-blank; otherwise probeManifest may make a network request and returns null on
            // any failure.
            val chunkedAttachment = if (
                initialAttachment != null &&
                initialAttachment.sha256.isNotBlank() &&
                initialAttachment.chunkPath.isNotBlank() &&
                initialAttachment.manifestPath.isNotBlank()
            ) {
                initialAttachment
            } else {
                probeManifest(fileName)
            }
            if (chunkedAttachment != null) {
                Log.d("MusicDL", "    → chunked verified path (sha256=${chunkedAttachment.sha256.take(16)}...)")
                val scope = ChatTransferScope.scope
                // The outcome arrives through the callback's ok flag, and run returns right after
                // this call, so failures on this path are handled by onChunkedDownloadFinished
                // rather than by the catch block at the end of run.
                startChatDownload(scope, context, chunkedAttachment, fileName, Environment.DIRECTORY_MUSIC, timestamp, file) { ok ->
                onChunkedDownloadFinished(
                    isDownloadingState, file, url, artFile, audioCache, albumArtState,
                    audioTrackState, audioDao, timestamp,
                    audioFileState, isDownloadedState, audioDurationState,
                    isPlayingState, isDraggingState, progressState, currentPositionState,
                    ok,
                )
                }
                return
            }

            Log.d("MusicDL", "    → legacy HTTP path (no chunked metadata)")
            val httpUrl = URL(url)
            val connection = httpUrl.openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 30000
            // Identity encoding keeps contentLength equal to the bytes written to disk, which the
            // progress value below relies on.
            connection.setRequestProperty("Accept-Encoding", "identity")
            connection.setRequestProperty("Range", "bytes=0-")
            connection.doInput = true

            // A blank token sends the request without an Authorization header.
            val token = authTokenBlocking(context)
            if (token.isNotEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer $token")
            }

            val code = connection.responseCode
            Log.d("MusicDL", "📨 HTTP responseCode=$code  message=${connection.responseMessage}")
            // Any status of 400 or above logs at most 300 characters of the error body, ignores
            // failures while reading it, and then throws so the outer catch reports the error.
            if (code >= 400) {
                val body = try {
                    connection.errorStream?.bufferedReader(Charsets.UTF_8)?.readText()
                } catch (_: Exception) {
                    null
                }
                Log.e("MusicDL", "❌ HTTP $code body=${body?.take(300)}")
                throw IOException("HTTP $code ${connection.responseMessage}")
            }

            // contentLength is -1 when the server sends no length; then progress stays fixed at
            // 0.5 instead of being a ratio.
            val fileLength = connection.contentLength.toLong()
            Log.d("MusicDL", "    contentLength=$fileLength")
            val buffer = ByteBuffer.allocate(8192)
            val inputChannel = Channels.newChannel(connection.inputStream)
            val outputChannel = FileOutputStream(file).channel

            var totalBytesRead = 0L
            var bytesRead: Int
            try {
            // The flag is checked before every read, so clearing isDownloadingState stops the copy
            // after the current chunk; for a 1,000,000-byte body, the first full 8192-byte read
            // sets progress to 0.008192.
            while (isDownloadingState.value && inputChannel.read(buffer).also { bytesRead = it } > 0) {
                // flip exposes just the bytes that were read, and clear makes room for the next
                // read; without flip, write would see an empty buffer.
                buffer.flip()
                outputChannel.write(buffer)
                buffer.clear()
                totalBytesRead += bytesRead
                downloadProgressState.value =
                    if (fileLength > 0) totalBytesRead.toFloat() / fileLength else 0.5f
            }

            } finally {
                // The finally block closes both channels and disconnects even if a read or write
                // throws.
                inputChannel.close()
                outputChannel.close()
                connection.disconnect()
            }
            // A cancelled copy leaves a partial file, which is deleted so it is never taken for a
            // finished download; nothing is published and no completion is signalled.
            if (!isDownloadingState.value) {
                file.delete()
                return
            }

            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(file.absolutePath)
                // The embedded cover is saved to the .art sidecar and decoded, then applied on
                // Main because it writes Compose state.
                mmr.embeddedPicture?.let { art ->
                    artFile.outputStream().use { it.write(art) }
                    val artBitmap = BitmapFactory.decodeByteArray(art, 0, art.size)
                    withContext(Dispatchers.Main) {
                        applyAlbumArt(artBitmap, audioCache, albumArtState, audioTrackState)
                    }
                }
            } finally {
                mmr.release()
            }

            // MediaPlayer is prepared synchronously only to read the duration in milliseconds and
            // is released at once; if prepare throws, the outer catch runs and nothing is
            // published.
            val mediaPlayer = MediaPlayer()
            val duration = try {
                mediaPlayer.setDataSource(file.absolutePath)
                mediaPlayer.prepare()
                mediaPlayer.duration
            } finally {
                mediaPlayer.release()
            }

            withContext(Dispatchers.Main) {
                publishDownloadedTrack(
                    file, duration, audioDao, url, artFile, timestamp,
                    audioFileState, isDownloadedState, isDownloadingState, audioDurationState,
                    isPlayingState, isDraggingState, progressState, currentPositionState
                )
            }
            // Completion is signalled only after the state has been published, and only on the
            // HTTP path.
            AudioDownloadEvents.signalCompleted(url)
        } catch (e: Exception) {
            Log.e("MusicDL", "❌ downloadFile threw ${e.javaClass.simpleName}: ${e.message}", e)
            withContext(Dispatchers.Main) {
                reportDownloadError(e, isDownloadingState)
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. Requiring the base path plus a separator as a
     * prefix rejects a target equal to the folder itself and siblings such as ".../mp3x". For
     * example, the name "../a" resolves to ".../downloads/a" and fails the check.
     */
    private fun requireInsideDir(baseDir: File, target: File) {
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw IOException("Invalid file name: ${target.name}")
        }
    }

    private fun probeManifest(fileName: String): ChatFileAttachment? {
        val idx = url.indexOf("/Dubai/file_chat/")
        if (idx < 0) {
            Log.d("MusicDL", "    probe: URL doesn't contain /Dubai/file_chat/ — skip")
            return null
        }
        val path = url.substring(idx + "/Dubai/file_chat/".length).substringBefore('?').substringBefore('#')
        val decodedPath = try {
            URLDecoder.decode(path, "UTF-8")
        } catch (_: Exception) {
            Log.w("MusicDL", "    probe: decode failed for path=$path")
            return null
        }
        val manifestStoragePath = "$decodedPath.chunks.json"
        val cleanUrl = url.substringBefore('?').substringBefore('#')
        val manifestUrl = "$cleanUrl.chunks.json"
        Log.d("MusicDL", "    🔎 probing manifest at $manifestUrl")
        try {
            val conn = URL(manifestUrl).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 10000
            conn.requestMethod = "GET"
            val token = authTokenBlocking(context)
            if (token.isNotEmpty()) conn.setRequestProperty("Authorization", "Bearer $token")
            val code = conn.responseCode
            // Only 200 counts as found. A missing fullSha256, totalChunks, chunkSize or fileName
            // throws JSONException, which is caught below, while totalSize defaults to 0.
            if (code == HttpURLConnection.HTTP_OK) {
                val body = conn.inputStream.bufferedReader(Charsets.UTF_8).readText()
                conn.disconnect()
                val json = org.json.JSONObject(body)
                val sha = json.getString("fullSha256")
                val totalChunks = json.getInt("totalChunks")
                val chunkSize = json.getLong("chunkSize")
                val totalSize = json.optLong("totalSize", 0L)
                // The chunk manifest name is taken from the manifest's own fileName field, not
                // from the local file name.
                val chunkManifestName = json.getString("fileName") + ".chunks.json"
                Log.d(
                    "MusicDL",
                    "    ✅ probed manifest: sha256=${sha.take(16)}... chunks=$totalChunks size=$totalSize"
                )
                // Every argument is positional, so this order must follow ChatFileAttachment's
                // constructor.
                return ChatFileAttachment(
                    url, fileName, "audio/mp3", "", false,
                    totalSize, sha, chunkSize, totalChunks,
                    decodedPath, manifestStoragePath, chunkManifestName,
                )
            } else {
                Log.d("MusicDL", "    probe: manifest HTTP $code — no chunked manifest on server")
                conn.disconnect()
            }
        } catch (probeErr: Exception) {
            // Any network or JSON error yields null, which sends run down the plain HTTP path.
            Log.e("MusicDL", "    ❌ manifest probe failed: ${probeErr.message}")
        }
        return null
    }

    /**
     * Called from the startChatDownload callback after run has returned; its parameters shadow the
     * class fields of the same names.
     */
    private fun onChunkedDownloadFinished(
        isDownloadingState: MutableState<Boolean>,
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
        audioDurationState: MutableState<Int>,
        isPlayingState: MutableState<Boolean>,
        isDraggingState: MutableState<Boolean>,
        progressState: MutableState<Float>,
        currentPositionState: MutableState<Int>,
        ok: Boolean,
    ) {
        // On failure, only the downloading flag is reset, on Main; the target file is left as it
        // is.
        if (!ok) {
            Log.e("MusicDL", "❌ chunked download failed")
            ChatTransferScope.scope.launch(Dispatchers.Main) {
                resetDownloadFlag(isDownloadingState)
            }
            return
        }
        Log.d("MusicDL", "    ✅ chunked download OK")
        val s = ChatTransferScope.scope
        // The finishing work is launched on ChatTransferScope with Dispatchers.IO, because the
        // coroutine that called run has already moved on.
        s.launch(Dispatchers.IO) {
            finishChunkedDownload(
                file, url, artFile, audioCache, albumArtState, audioTrackState,
                audioDao, timestamp, audioFileState, isDownloadedState,
                isDownloadingState, audioDurationState, isPlayingState, isDraggingState,
                progressState, currentPositionState,
            )
        }
    }

}
