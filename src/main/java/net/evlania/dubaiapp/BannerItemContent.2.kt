/*
 * Renders one banner card for a lazy-list index and scales the card's width and inner zoom by the
 * same factor.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class BannerItemContent(
    private val items: List<BannerItem>,
    /** ضریب زوم فعلی که اندازهٔ کارت‌های بنر را کنترل می‌کند. */
    private val clampedZoomFactor: Float
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val banner = items[index]
        // Width scales from a 280 dp base, so a factor of 1.5 gives 420 dp.
        BannerCard(
            banner   = banner,
            modifier = Modifier.width((280 * clampedZoomFactor).dp),
            cardZoom = clampedZoomFactor
        )
    }
}
