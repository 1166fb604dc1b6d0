/*
 * Records microphone audio into one file per recording under the app's private voice_records
 * folder, lists those files to play or delete, and can upload a finished note to a chat. The
 * recorder, its file, start time, level-sampling thread and the observable recordings list live in
 * the companion object, so every caller shares them and they outlive any one activity instance.
 * startRecording must come before stopRecording: it sets currentFile and starts a thread that
 * samples levels every 100 ms. stopRecording reads that state to get the duration and waveform,
 * appends the file to recordings and resets the state. The screen passes all record-button
 * gestures and recording state to RecordButtonGestureHandler.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * The voice recorder: hold the record button to record (a release under half a second records
 * nothing, a swipe up locks the recording, a tap while locked stops it); each recording is kept in
 * the app's voice_records folder and listed to play or delete.
 */
class VoiceRecorderActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // recordings is companion state that survives activity recreation, so it is cleared before
        // the rescan; otherwise each file would be listed twice after a rotation or a reopened
        // screen.
        recordings.clear()
        // listFiles() gives null when the folder can't be read, and then the list stays empty.
        // Names are voice_<millis>.m4a, so when the timestamps have the same length, name order is
        // recording order, oldest first.
        recordsDir(this).listFiles()?.sortedBy { it.name }?.forEach { recordings.add(it) }
        setContent {
            DubaiAppTheme {
                Surface(Modifier.fillMaxSize()) { RecorderScreen() }
            }
        }
    }

    /**
     * Stopping with a blank uniqueId keeps the file without sending it, and stopRecording returns
     * at once when nothing is recording. On a configuration change the stop is skipped, so the
     * recorder held in the companion keeps running while the activity is recreated.
     */
    override fun onDestroy() {
        // A recording still running (a locked one) stops and is kept, as the record button's stop does.
        if (!isChangingConfigurations) stopRecording(this, "", "", "", "", "")
        super.onDestroy()
    }

    @androidx.compose.runtime.Composable
    private fun RecorderScreen() {
        val username = remember { mutableStateOf("") }
        val usermobile = remember { mutableStateOf("") }
        val isLocked = remember { mutableStateOf(false) }
        val isRecording = remember { mutableStateOf(false) }
        val isPressed = remember { mutableStateOf(false) }
        val messageText = remember { mutableStateOf("") }
        // The screen never reads messageText or editing itself; they only fill the gesture
        // handler's parameters.
        val editing = remember { mutableStateOf<ChatMessage?>(null) }
        val progress = remember { mutableStateOf(0f) }
        // Runs once when the screen enters composition. Any exception from the profile lookup is
        // only logged, and username and usermobile stay blank for the handler.
        LaunchedEffect(Unit) {
            try {
                val profile = AppDatabase.getInstance(this@VoiceRecorderActivity).userProfileDao().getUserProfile()
                username.value = profile.name
                usermobile.value = profile.mobile
            } catch (e: Exception) {
                Log.w(TAG, "no profile: ${e.message}")
            }
        }
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text("ضبط صدا", style = MaterialTheme.typography.headlineSmall)
            LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                // Reading recordings during composition subscribes to the snapshot list, so files
                // added by stopRecording and files deleted here both recompose the list. toList()
                // hands items a fixed copy, and the absolute-path key keeps each row tied to its
                // file when other rows are removed.
                items(recordings.toList(), key = { it.absolutePath }) { file ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { play(file) }) { Icon(Icons.Default.PlayArrow, contentDescription = "پخش") }
                        Text(file.name, modifier = Modifier.weight(1f))
                        // The entry leaves the list whatever delete() returns; a file that stayed
                        // on disk is listed again by the next onCreate scan.
                        IconButton(onClick = { file.delete(); recordings.remove(file) },
                            content = ComposableSingletonsVoiceRecorderActivity.deleteIcon)
                    }
                }
            }
            // The status text and progress bar show only while isRecording is true. The bar reads
            // progress, which the handler receives as recordingProgress.
            if (isRecording.value) {
                Text(if (isLocked.value) "ضبط قفل شد؛ برای پایان بزنید" else "در حال ضبط...")
                LinearProgressIndicator(progress = { progress.value }, modifier = Modifier.fillMaxWidth())
            }
            Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                // Rebuilt on every recomposition, but the state holders passed are the same
                // remembered objects each time, so every instance reads and writes the same state.
                // MAX_RECORDING_MS (60 000 ms) is passed as maxRecordingDuration. uniqueId is
                // blank, and stopRecording sends nothing for a blank id.
                val handler = RecordButtonGestureHandler(
                    context = this@VoiceRecorderActivity, username = username.value, usermobile = usermobile.value,
                    uniqueId = "", triggerTextSend = {}, isLocked = isLocked, isRecording = isRecording,
                    isPressed = isPressed, messageText = messageText, currentEditingMessage = editing,
                    recordingProgress = progress, maxRecordingDuration = MAX_RECORDING_MS
                )
                // The button grows from 72 to 88 dp while pressed and takes the error color while
                // recording. Its pointer input is keyed on username.value, so once the profile
                // loads, the gesture loop restarts with a handler that holds the loaded name. A
                // change to usermobile alone does not restart the loop. Inside one pointer scope,
                // the loop calls the handler's invoke() again each time it returns.
                Box(
                    Modifier.size(if (isPressed.value) 88.dp else 72.dp).clip(CircleShape)
                        .background(if (isRecording.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
                        .semantics { contentDescription = "ضبط" }
                        .pointerInput(username.value) { awaitPointerEventScope { while (true) with(handler) { invoke() } } },
                    contentAlignment = Alignment.Center
                ) {
                    // Shows the lock icon while the recording is locked, and the microphone
                    // otherwise.
                    Icon(if (isLocked.value) Icons.Default.Lock else Icons.Default.Mic, contentDescription = null,
                        tint = MaterialTheme.colorScheme.onPrimary)
                }
            }
        }
    }

    /**
     * Each tap makes a new MediaPlayer, so a second tap starts a second, overlapping playback
     * instead of restarting the first. prepare() runs synchronously on the calling thread.
     */
    private fun play(file: File) {
        val player = MediaPlayer()
        try {
            player.apply {
                setDataSource(file.absolutePath)
                // Set before start() so the player frees itself when playback ends. A failure in
                // setDataSource, prepare or start releases it in the catch instead.
                setOnCompletionListener { it.release() }
                prepare()
                start()
            }
        } catch (e: Exception) {
            Log.e(TAG, "play failed: ${e.message}")
            player.release()
        }
    }

    companion object {
        private const val TAG = "VoiceRecorder"
        private const val MAX_RECORDING_MS = 60_000L
        /**
         * Non-null only from a successful start until stopRecorderQuietly. The sampler thread ends
         * when it reads null here.
         */
        private var recorder: MediaRecorder? = null
        /** The file being recorded into, while a recording runs. */
        internal var currentFile: File? = null
            private set
        /**
         * Wall-clock start of the current recording; stopRecording subtracts it to get the
         * duration it sends.
         */
        private var startedAt = 0L
        /**
         * The sampler thread writes this list and waveform() reads it. The synchronized list
         * guards single adds, but copying it needs the explicit lock that waveform() takes.
         */
        private val amplitudes = java.util.Collections.synchronizedList(ArrayList<Int>())
        private var sampler: Thread? = null
        /**
         * Every waveform has this many bars, whatever the recording's length.
         */
        private const val WAVEFORM_BARS = 40

        /** Recordings kept on this device, newest last; the screen lists them. */
        val recordings = mutableStateListOf<File>()

        /**
         * mkdirs() runs on every call, so the folder exists before it is listed or written to; its
         * result is not checked.
         */
        private fun recordsDir(context: Context) = File(context.filesDir, "voice_records").apply { mkdirs() }

        /** Starts recording the microphone into a new file under voice_records. */
        fun startRecording(context: Context) {
            // Releases any recorder still held, so a new start never leaves two recorders on the
            // microphone.
            stopRecorderQuietly()
            // The file is named by the current millisecond, which also gives the list its
            // chronological name order.
            val file = File(recordsDir(context), "voice_${System.currentTimeMillis()}.m4a")
            // The no-argument MediaRecorder constructor is deprecated from API 31 on; it is still
            // used here on every version.
            @Suppress("DEPRECATION")
            val mr = MediaRecorder()
            try {
                // MediaRecorder requires this order: audio source, then output format, then
                // encoder and output file, then prepare() and start(). Setting them out of order
                // throws IllegalStateException.
                recorder = mr.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setOutputFile(file.absolutePath)
                    prepare()
                    start()
                }
                // These are set only after start() succeeds, so a failed start leaves currentFile
                // null and a later stopRecording returns at once.
                currentFile = file
                startedAt = System.currentTimeMillis()
                startSampling()
            } catch (e: Exception) {
                Log.e(TAG, "start failed: ${e.message}")
                mr.release(); recorder = null; currentFile = null
            }
        }

        /** Samples the microphone's level every 100 ms while recording, for the note's waveform. */
        private fun startSampling() {
            // Cleared so that the waveform covers only this recording's samples.
            amplitudes.clear()
            sampler = Thread {
                try {
                    while (true) {
                        Thread.sleep(100)
                        // maxAmplitude returns the peak since the previous call, so each sample is
                        // the loudest point of roughly the last 100 ms. Once recorder becomes
                        // null, the elvis break ends the loop. An exception from a stopped or
                        // released recorder stores 0 instead. An interrupt during sleep ends the
                        // thread through the outer catch, and as a daemon thread it never keeps
                        // the process alive.
                        val level = try { recorder?.maxAmplitude ?: break } catch (e: Throwable) { 0 }
                        amplitudes.add(level)
                    }
                } catch (e: InterruptedException) { }
            }.apply { isDaemon = true; start() }
        }

        /** The sampled levels as [WAVEFORM_BARS] bars of 0..100 (the loudest sample of each slice). */
        private fun waveform(): List<Int> {
            // Copying under the list's own lock stops the sampler from adding while the list is
            // iterated.
            val levels = synchronized(amplitudes) { amplitudes.toList() }
            if (levels.isEmpty()) return List(WAVEFORM_BARS) { 0 }
            // Bar i takes samples from i*n/40 up to (i+1)*n/40, with at least one sample each.
            // With n = 100, bar 0 covers samples 0..1 and bar 1 covers 2..4. With n = 10, bars 0
            // to 3 all reuse sample 0 and bar 4 takes sample 1. Each slice's maximum is scaled by
            // 100/32767, so 16384 becomes 50 and 32767 becomes 100.
            return List(WAVEFORM_BARS) { i ->
                val from = i * levels.size / WAVEFORM_BARS
                // to never falls below from+1, so no slice is empty, and it never passes the list
                // size.
                val to = maxOf(from + 1, (i + 1) * levels.size / WAVEFORM_BARS).coerceAtMost(levels.size)
                (levels.subList(from, to).maxOrNull() ?: 0) * 100 / 32767
            }
        }

        /**
         * Stops the recording and keeps it. With a chat id (uniqueId) the note is also sent to
         * that chat as a voice message (with its waveform and duration), from the signed-in user
         * to the receiver given; username/usermobile are the chat's contact as the record button
         * knows it.
         */
        fun stopRecording(
            context: Context, username: String, usermobile: String, uniqueId: String,
            receiverName: String, receiverMobile: String
        ) {
            // Without a running recording there is nothing to stop or send.
            val file = currentFile ?: return
            // Measured before stopping, so the duration ends when stopRecording is called.
            val durationMs = System.currentTimeMillis() - startedAt
            // The sampler is interrupted first so it takes no more samples; then the recorder is
            // stopped and released.
            sampler?.interrupt(); sampler = null
            stopRecorderQuietly()
            currentFile = null
            // The file is listed even if stop() threw, as it does when no audio data was captured.
            // A file with no data is still never sent, because of the length check below.
            recordings.add(file)
            // Taken now, before a next startRecording can clear the samples; the coroutine gets
            // this fixed list.
            val waveform = waveform()
            // A chat upload needs a non-blank chat id and a file with data; otherwise the note is
            // only kept on the device.
            if (uniqueId.isNotBlank() && file.exists() && file.length() > 0) {
                // A fresh IO scope not tied to any activity, so the upload goes on after the
                // screen closes; a failure is only logged.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val me = AppDatabase.getInstance(context).userProfileDao().getUserProfile()
                        // The sender name and mobile come from the stored profile, and the
                        // receiver fields come from the caller. The note is marked as a voice
                        // message and carries the waveform and the measured duration.
                        uploadOneChatFile(
                            context, Uri.fromFile(file), false, me?.name ?: "", me?.mobile ?: "", receiverName, receiverMobile,
                            uniqueId, "${me?.name}_${me?.mobile}", "${receiverName}_$receiverMobile", "",
                            customFileName = file.name, waveform = waveform, duration = durationMs, isVoiceMessage = true
                        )
                    } catch (e: Exception) {
                        Log.e(TAG, "send failed after ${durationMs}ms: ${e.message}")
                    }
                }
            }
        }

        /**
         * stop() may throw, for instance when no audio was captured. The catch only logs it, so
         * release() still runs and recorder is always cleared.
         */
        private fun stopRecorderQuietly() {
            recorder?.let {
                try { it.stop() } catch (e: Exception) { Log.w(TAG, "stop: ${e.message}") }
                it.release()
            }
            recorder = null
        }
    }
}
