/*
 * Adapts a per-item span function to the grid's index-based span callback. Each call fetches
 * items[index] and passes it along with the unchanged span scope.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class BankSubcategoriesSpan(
    private  val span : (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items : List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
       return span(scope, items[index])
    }

}
