/*
 * Turns one press on the compose-bar button into an action, checked in order. If recording is
 * locked, a tap stops it; if text is typed or a message is being edited, a tap sends. Without
 * microphone permission it asks for it. Otherwise a hold of 500 ms starts a voice recording and a
 * progress timer; sliding up 30 dp locks the recording so the finger can be lifted, and releasing
 * without that slide stops it.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecordButtonGestureHandler(
    private val context: Context,
    private val username: String,
    private val usermobile: String,
    private val uniqueId: String,
    private val triggerTextSend: () -> Unit,
    private val isLocked: MutableState<Boolean>,
    private val isRecording: MutableState<Boolean>,
    private val isPressed: MutableState<Boolean>,
    private val messageText: MutableState<String>,
    private val currentEditingMessage: State<ChatMessage?>,
    private val recordingProgress: MutableState<Float>,
    private val maxRecordingDuration: Long
) {
    suspend operator fun AwaitPointerEventScope.invoke() {
        val down = awaitFirstDown()

        // در حالت کنترل قفل شده
        if (isLocked.value) {
            // A null result means the gesture was cancelled, in which case the lock and recording
            // stay as they are.
            val up = waitForUpOrCancellation()
            if (up != null) {
                isLocked.value = false
                isRecording.value = false
                isPressed.value = false
                VoiceRecorderActivity.stopRecording(
                    context,
                    username,
                    usermobile,
                    uniqueId,
                    username,
                    usermobile
                )
            }
            return
        }

        // اگر پیام وارد شده یا در حالت ویرایش هستیم
        if (messageText.value.length > 0 || currentEditingMessage.value != null) {
            val up = waitForUpOrCancellation()
            if (up != null) {
                triggerTextSend()
            }
            return
        }

        // Without RECORD_AUDIO permission it is requested from the Activity (nothing is requested
        // if the context is not one), and this press ends without recording.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            (context as? Activity)?.requestPermissions(
                arrayOf(Manifest.permission.RECORD_AUDIO),
                101
            )
            return
        }

        // هندل کشیدن با انگشت برای قفل شدن
        isPressed.value = true
        var startedRecording = true

        // Lifting or cancellation within 500 ms ends the wait early and clears startedRecording,
        // so a short tap never starts a recording.
        withTimeoutOrNull(500) {
            waitForUpOrCancellation()
            startedRecording = false
        }

        if (!startedRecording) {
            isPressed.value = false
            return
        }

        isRecording.value = true
        recordingProgress.value = 0f
        AudioManager.stopCurrentAudio()
        VoiceRecorderActivity.startRecording(context)

        // شروع تایمر ضبط
        val startTime = System.currentTimeMillis()
        // The timer runs in its own Main-thread scope rather than this pointer scope, so it keeps
        // going after this gesture returns with the recording locked; jobTimer is the handle used
        // to cancel it.
        val jobTimer = Job()
        val timerScope = CoroutineScope(Dispatchers.Main + jobTimer)

        timerScope.launch {
            val maxDuration = maxRecordingDuration
            trackRecordingProgress(
                startTime = startTime,
                maxRecordingDuration = maxDuration,
                context = context,
                username = username,
                usermobile = usermobile,
                uniqueId = uniqueId,
                isRecording = isRecording,
                recordingProgress = recordingProgress,
                isPressed = isPressed,
                isLocked = isLocked
            )
        }

        // شنود برای کشیدن به سمت بالا
        val swipeThreshold = 30.dp.toPx()
        var didSwipeSuccessfully = false
        try {
            while (true) {
                val event = awaitPointerEvent()
                // Only the first pointer is followed.
                val change = event.changes.firstOrNull()

                if (change != null && change.pressed) {
                    // Moving up gives a negative deltaY; at density 2 the threshold is 60 px, so a
                    // finger that went down at y=500 locks once it passes y=440.
                    val deltaY = change.position.y - down.position.y
                    if (deltaY < -swipeThreshold) {
                        didSwipeSuccessfully = true
                        isLocked.value = true
                        isPressed.value = false
                        break
                    }
                } else {
                    // A released or missing pointer ends the loop, and the finally block then
                    // stops the recording.
                    break
                }
            }
        } finally {
            // کنسل کردن تایمر فقط اگر کاربر انگشت رو برداشت
            if (!didSwipeSuccessfully) {
                // The finally block also runs if the gesture coroutine is cancelled, so an
                // interrupted hold still cancels the timer and stops recording; after a successful
                // swipe both are left running for the locked state.
                jobTimer.cancel() // 📌 🔴 مهم: تایمر رو متوقف کن
                if (isRecording.value) { // هنوز ضبط ادامه داره
                    isRecording.value = false
                    isPressed.value = false
                    VoiceRecorderActivity.stopRecording(
                        context,
                        username,
                        usermobile,
                        uniqueId,
                        username,
                        usermobile
                    )
                }
            }
        }
    }

}
