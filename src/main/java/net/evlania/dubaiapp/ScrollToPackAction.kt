package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scroll-to-pack action for the sticker tab bar; does nothing when the
 * index has no pack start.
 */
internal class ScrollToPackAction(
    private val packStartIndices: List<Int>,
    private val index: Int,
    private val scope: CoroutineScope,
    private val gridState: LazyGridState,
) : () -> Unit {
    override fun invoke() {
        // A negative or out-of-range index gives null, so nothing is launched.
        val target = packStartIndices.getOrNull(index) ?: return
        // Launched in scope so the tap handler returns at once.
        scope.launch {
            ScrollToPackCoroutine(gridState, target).invoke()
        }
    }
}
