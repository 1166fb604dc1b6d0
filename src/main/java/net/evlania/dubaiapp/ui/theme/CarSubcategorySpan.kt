/*
 * Adapts an item-based span lambda to the grid's index-based signature by looking up items[index]
 * and running span with the given scope as receiver.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class CarSubcategorySpan<T>(private val span: LazyGridItemSpanScope.(T) -> GridItemSpan, private val items: List<T>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return scope.span(items[index])
    }
}
