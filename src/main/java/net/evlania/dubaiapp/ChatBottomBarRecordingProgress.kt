/*
 * Polls every 100 ms while recording is on, publishing elapsed time as a 0 to 1 fraction and
 * stopping the recorder once the maximum duration passes; the loop also ends as soon as another
 * caller sets isRecording to false.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun trackRecordingProgress(
    startTime: Long,
    maxRecordingDuration: Long,
    context: Context,
    username: String,
    usermobile: String,
    uniqueId: String,
    isRecording: MutableState<Boolean>,
    recordingProgress: MutableState<Float>,
    isPressed: MutableState<Boolean>,
    isLocked: MutableState<Boolean>
) {
    while (isRecording.value) {
        val elapsedTime = System.currentTimeMillis() - startTime
        // Example: 30 000 ms elapsed of a 60 000 ms maximum gives 0.5; a start time later than now
        // clamps to 0.
        recordingProgress.value = (elapsedTime.toFloat() / maxRecordingDuration).coerceIn(0f, 1f)
        if (elapsedTime >= maxRecordingDuration) {
            // Maximum duration reached: stop the recording automatically
            if (isRecording.value) {
                isRecording.value = false
                isPressed.value = false
                isLocked.value = false
                VoiceRecorderActivity.stopRecording(context, username, usermobile, uniqueId, username, usermobile)
            }
            break
        }
        delay(100)
    }
}
