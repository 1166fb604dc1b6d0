package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span of the item at that position.
class RealEstateSubcategorySpan(private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan, private val data: List<Any?>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Lets an item-based span function serve the grid's index-based lookup; index must lie within
     * data.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, data[index])
    }


}
