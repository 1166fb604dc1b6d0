/*
 * Turns an item-based span function into an index-based one, passing the span scope through
 * unchanged and supplying items[index] as the item.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class DoctorSubcategorySpan(private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan, private val items: List<Any?>) :
    (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(
            scope,
            items[index]
        )
    }
}
