/*
 * Adapts a per-item span function to an index-based callback, passing the span scope through and
 * reading items at that index.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class MediaPickerSpanAt(
    private val span: (LazyGridItemSpanScope, MediaItem) -> GridItemSpan,
    private val items: List<MediaItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}
