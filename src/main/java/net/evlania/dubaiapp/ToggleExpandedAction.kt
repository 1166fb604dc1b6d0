package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/**
 * Action for toggling the expanded state.
 *
 * @param expanded state holding the expanded flag
 */
internal class ToggleExpandedAction(
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each call flips the flag, so two calls restore the original value.
        expanded.value = !expanded.value
    }
}
