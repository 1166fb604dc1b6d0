package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Maps a grid index to the span of the item at that index. */
class SchoolSubcategorySpanLambda(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<*>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * it must be a valid index into items. The grid scope is passed through so span can read the
     * line span limits.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        it: Int
    ): GridItemSpan = span(scope, items.get(it))
}
