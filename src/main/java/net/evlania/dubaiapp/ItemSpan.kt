/*
 * Wraps an item-aware span function as the index-only span lambda a lazy grid expects; each call
 * fetches items[index], so the index must be in range.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ItemSpan(
    private val span: (LazyGridItemSpanScope, Int, NewsItem) -> GridItemSpan,
    private val items: List<NewsItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        span: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        return this.span(span, index, items[index])
    }
}
