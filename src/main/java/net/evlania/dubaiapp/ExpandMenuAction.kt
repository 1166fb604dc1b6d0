package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/** Sets the expanded state to true. */
internal class ExpandMenuAction(
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Unlike toggling, repeated calls keep the flag true.
        expanded.value = true
    }
}
