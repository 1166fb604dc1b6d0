/*
 * Adapts a per-item span function to the form the grid calls by index. It passes the span scope
 * through unchanged and looks the item up by index.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class TafrihatGridSpanAt(private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
                                             private val items: List<Any?>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override operator fun invoke(scope: LazyGridItemSpanScope,
                                 index: Int) = span(scope, items[index])
}
