/*
 * Renders and plays a chat voice note inside its bubble. On first composition the code looks for a
 * local copy of the note and restores its duration and saved playback position. When no copy is
 * found, it offers a chunked download whose progress is kept in ChatDownloadProgress under the
 * message timestamp. Playback goes through AudioManager, which is asked by timestamp whether this
 * note is the one playing. Pausing, or leaving the screen during playback, stores the position
 * through the voice message DAO on ChatTransferScope.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.downloadChatFileChunked

/** Waveforms of the voice notes shown, as bar heights 0..1, keyed by the message's content. */
private val voiceWaveforms = VoiceWaveformCache()

/**
 * Converts milliseconds to minutes and zero-padded seconds, so 125000 gives 2:05; any remainder
 * below one second is dropped.
 */
private fun formatVoiceTime(ms: Int): String = "%d:%02d".format(ms / 60000, ms / 1000 % 60)

/**
 * A voice message's bubble: play/pause, its waveform (filled as it plays; dragging on it seeks)
 * and its length. My own note plays from its local copy; a received one is first downloaded in
 * chunks and saved ([DownloadAndSaveVoice]); the last position is kept per note.
 */
@Composable
fun VoiceMessagePlayer(message: ChatMessage, att: ChatFileAttachment) {
    val context = LocalContext.current
    val dao = remember { AppDatabase.getInstance(context).voiceMessageDao() }
    val isDownloaded = remember { mutableStateOf(false) }
    val isDownloading = remember { mutableStateOf(false) }
    val audioFile = remember { mutableStateOf<File?>(null) }
    val audioDuration = remember { mutableStateOf(att.duration.toInt()) }
    // Starts as playing if AudioManager is already playing this message, so a recomposed bubble
    // shows the right button.
    val isPlaying = remember { mutableStateOf(AudioManager.isPlayingMessage(message.timestamp)) }
    val progress = remember { mutableStateOf(0f) }
    val isDragging = remember { mutableStateOf(false) }
    val dragProgress = remember { mutableStateOf(0f) }
    val lastPosition = remember { mutableStateOf(0) }
    // Recomputed only when the content changes; raw values are divided by 100 and clamped, so 42
    // becomes 0.42 and 150 becomes 1.
    val waveform = remember(message.content) {
        voiceWaveforms.getFromCache(message.content)
            ?: att.waveform.map { (it / 100f).coerceIn(0f, 1f) }.also { voiceWaveforms.addToCache(message.content, it) }
    }

    // The note on this device: my own local copy, or the one downloaded and saved before.
    LaunchedEffect(message.content) {
        withContext(Dispatchers.IO) {
            val saved = try { findVoiceMessage(dao, message) } catch (e: Exception) { null }
            // The first path found wins: the message's own local path, then the saved download,
            // then, for my own note, a file named after the attachment in the sent-documents
            // folder.
            val path = message.localVideoPath ?: saved?.localPath
                ?: if (message.isFromMe) File(ChatFilePaths.sentDocuments(context), att.fileName).absolutePath else null
            val local = path?.let { getLocalVoiceInfo(it) }
            // State is written on the main dispatcher; a duration of 0 or less read from the file
            // keeps the attachment's value.
            withContext(Dispatchers.Main) {
                if (local != null) {
                    audioFile.value = local.first
                    isDownloaded.value = true
                    if (local.second > 0) audioDuration.value = local.second
                }
                // The saved position is restored even when no local file was found.
                saved?.let { lastPosition.value = it.lastPosition }
            }
        }
    }

    // Leaving the chat while the note plays keeps its position for the next time.
    DisposableEffect(message.timestamp) {
        // Runs only if this message is the one playing; the save is launched on ChatTransferScope
        // because the bubble is leaving composition.
        onDispose {
            if (AudioManager.isPlayingMessage(message.timestamp)) {
                val pos = AudioManager.getCurrentPosition()
                ChatTransferScope.scope.launch { saveVoicePosition(dao, message, pos) }
                AudioManager.stopCurrentAudio()
            }
        }
    }

    val layoutDir = LocalLayoutDirection.current
    val accent = MaterialTheme.colorScheme.primary
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            when {
                isDownloaded.value -> TextButton(onClick = {
                    val file = audioFile.value ?: return@TextButton
                    AudioManager.playAudio(
                        file, message.timestamp,
                        onPlayStateChanged = { playing ->
                            isPlaying.value = playing
                            if (!playing) {
                                // On every pause or stop the position is read back from the player
                                // and stored, so the next tap resumes from it.
                                val pos = AudioManager.getCurrentPosition()
                                lastPosition.value = pos
                                ChatTransferScope.scope.launch { saveVoicePosition(dao, message, pos) }
                            }
                        },
                        onProgressChanged = { p -> if (!isDragging.value) progress.value = p },
                        onCompletion = { progress.value = 0f; lastPosition.value = 0 },
                        startPosition = lastPosition.value
                    )
                }) { Text(if (isPlaying.value) "توقف" else "پخش") }
                // The percent comes from the shared progress map and shows 0 until the first
                // update.
                isDownloading.value -> Text("${ChatDownloadProgress.map[message.timestamp] ?: 0}٪", fontSize = 11.sp)
                else -> TextButton(onClick = {
                    val file = chatDownloadTarget(context, att, message.timestamp)
                    isDownloading.value = true
                    ChatDownloadProgress.resume(message.timestamp)
                    ChatDownloadProgress.setSize(message.timestamp, att.fileSize)
                    ChatTransferScope.scope.launch {
                        // Up to 3 retries are allowed; the download stops early once this
                        // message's transfer is marked cancelled, and any exception is logged and
                        // counted as a failure.
                        val ok = try {
                            downloadChatFileChunked(att.chunkPath, att.manifestPath, att.fileToken, att.sha256, file,
                                onProgress = { _, _, percent -> ChatDownloadProgress.set(message.timestamp, percent) },
                                isCancelled = { ChatDownloadProgress.isCancelled(message.timestamp) }, maxRetries = 3)
                        } catch (e: Exception) { Log.e("VoiceMessage", "download failed: ${e.message}"); false }
                        // Progress is cleared on success and on failure alike, before the outcome
                        // is handled.
                        ChatDownloadProgress.clear(message.timestamp)
                        if (ok) DownloadAndSaveVoice(file, message, att.fileName, dao, context.applicationContext,
                            isDownloaded, isDownloading, audioFile, audioDuration).run()
                        else withContext(Dispatchers.Main) {
                            // On failure the download button returns, so the user can start again.
                            isDownloading.value = false
                            ChatStatusBar.showTransient("خطا در دانلود: ${att.fileName}", isError = true)
                        }
                    }
                }) { Text("دانلود") }
            }
            Canvas(
                Modifier.width(160.dp).height(32.dp)
                    .semantics { contentDescription = "موج صدا" }
                    .pointerInput(isDownloaded.value, VoiceSeekGestureHandler(isDownloaded, layoutDir, isDragging, dragProgress, progress))
            ) {
                // With no waveform data, 40 flat bars are drawn, each at least 2 px tall.
                val bars = waveform.ifEmpty { List(40) { 0f } }
                val step = size.width / bars.size
                val played = progress.value
                bars.forEachIndexed { i, h ->
                    val x = if (layoutDir == LayoutDirection.Rtl) size.width - (i + 0.5f) * step else (i + 0.5f) * step
                    val barHeight = maxOf(2f, h * size.height)
                    // A bar counts as played when its centre fraction is at most the progress:
                    // with 40 bars at 0.5, bar 19 (0.4875) is coloured and bar 20 (0.5125) is
                    // grey.
                    drawLine(
                        color = if ((i + 0.5f) / bars.size <= played) accent else Color.Gray,
                        start = Offset(x, (size.height - barHeight) / 2), end = Offset(x, (size.height + barHeight) / 2),
                        strokeWidth = step * 0.6f
                    )
                }
            }
        }
        // Elapsed over total time appears once playback has started, so progress 0.25 of 80000 ms
        // shows 0:20 / 1:20; otherwise only the length is shown.
        Text(
            if (isPlaying.value || progress.value > 0f) "${formatVoiceTime((progress.value * audioDuration.value).toInt())} / ${formatVoiceTime(audioDuration.value)}"
            else formatVoiceTime(audioDuration.value),
            fontSize = 11.sp
        )
        if (att.caption.isNotBlank()) Text(att.caption)
    }
}
