/*
 * Adapts an item-based span lambda to the grid's index-based span callback by passing the scope
 * and the indexed item through unchanged.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class VideoListSpanFunction(
    val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan, 
    val items: List<MP4Info>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
