/*
 * Adapts a per-item span function to the lazy grid's (scope, index) span signature by looking up
 * the index in a stored list.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridItemSpanProvider(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope passes through unchanged, so the span function can still read the grid's line
     * sizes; an index outside items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
