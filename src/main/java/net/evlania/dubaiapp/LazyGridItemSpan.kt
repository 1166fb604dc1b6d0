/*
 * Looks up the banner at a grid index and passes it, with the span scope, to the lambda, which
 * decides how many cells it spans.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class LazyGridItemSpan(
    private val span: (LazyGridItemSpanScope, BannerItem) -> GridItemSpan,
    private val items: List<BannerItem>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
