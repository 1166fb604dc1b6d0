package net.evlania.dubaiapp

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * Helper: reset expanded/spoiler states to false.
 */
private fun setIsExpanded(v: MutableState<Boolean>, value: Boolean) { v.value = value }
private fun setSpoilerRevealed(v: MutableState<Boolean>, value: Boolean) { v.value = value }

/**
 * Dispose result that collapses the message and hides the spoiler again.
 */
fun resetExpandedOnDispose(
    isExpanded: MutableState<Boolean>,
    spoilerRevealed: MutableState<Boolean>
): DisposableEffectResult = object : DisposableEffectResult {
    // Runs when the effect leaves composition, so the message is collapsed and its spoiler hidden
    // again when it is shown next.
    override fun dispose() {
        setIsExpanded(isExpanded, false)
        setSpoilerRevealed(spoilerRevealed, false)
    }
}
