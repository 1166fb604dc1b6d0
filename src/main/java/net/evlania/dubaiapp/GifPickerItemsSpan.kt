package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Span of the item at an index, taken from the item's span function.
 */
class GifPickerItemsSpan(
  private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
  private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan
{
    // The scope is passed through unchanged; i must be a valid index into items.
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = span(scope, items[i])
}
