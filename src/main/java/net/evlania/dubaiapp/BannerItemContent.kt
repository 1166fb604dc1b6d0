package net.evlania.dubaiapp

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable that renders a single banner card at the given index.
 * The card width scales with the current zoom factor.
 */
class BannerItemContent(private val items: List<Any?>, private val zoomFactor: Float) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be a BannerItem, or this cast throws.
        val item = items[index] as BannerItem
        // The width is 280 dp times the zoom factor; zoom 1.5 gives 420 dp.
        BannerCard(item, Modifier.width((280f * zoomFactor).dp), zoomFactor)
    }
}
