/*
 * Holds one app-wide status bar as Compose state that the UI reads: show sets the message,
 * progress, error flag and cancel action, update moves the progress, and hide resets everything.
 * showTransient shows a message and launches a coroutine on the main dispatcher that hides it
 * after a delay. Each of show, showTransient and hide first cancels any pending auto-hide, so an
 * older timer cannot hide a newer message.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ── Status bar state machine ────────

object ChatStatusBar {
    val visible: MutableState<Boolean> = mutableStateOf(false)
    val message: MutableState<String> = mutableStateOf("")
    val progress: MutableState<Float?> = mutableStateOf<Float?>(null)   // null = no progress value
    val isError: MutableState<Boolean> = mutableStateOf(false)
    val onCancel: MutableState<(() -> Unit)?> = mutableStateOf<(() -> Unit)?>(null)

    /**
     * Runs on the main dispatcher, and with SupervisorJob a failing job does not cancel the scope
     * for later transient messages.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var transientJob: Job? = null

    fun show(text: String, progress: Float? = null, isError: Boolean = false, onCancel: (() -> Unit)? = null) {
        // Stops an earlier showTransient timer from hiding the message set here.
        transientJob?.cancel()
        this.message.value = text
        this.progress.value = progress
        this.isError.value = isError
        this.onCancel.value = onCancel
        visible.value = true
    }

    fun update(progress: Float, text: String? = null) {
        // Clamped to the 0 to 1 range, so 1.4 becomes 1.0 and -0.2 becomes 0.0.
        this.progress.value = progress.coerceIn(0f, 1f)
        text?.let { this.message.value = it }
        // Also shows a hidden bar, keeping the current isError and onCancel values.
        if (!visible.value) visible.value = true
    }

    fun hide() {
        transientJob?.cancel()
        visible.value = false
        progress.value = null
        isError.value = false
        onCancel.value = null
    }

    /// Show a transient message that auto-hides — success or error flash.
    fun showTransient(text: String, durationMs: Long = 2200, isError: Boolean = false) {
        transientJob?.cancel()
        show(text, isError = isError)
        // Assigned after show has run its own cancel, so this new job is the one later calls will
        // cancel.
        transientJob = scope.launch {
            delay(durationMs)
            // Resets the same fields as hide once the delay ends, unless a newer call cancelled
            // this job first.
            visible.value = false
            progress.value = null
            ChatStatusBar.isError.value = false
            onCancel.value = null
        }
    }
}
