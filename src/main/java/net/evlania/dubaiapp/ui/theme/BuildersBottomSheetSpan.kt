/*
 * Adapts an item-based span function to the index-based form: the index selects items[index],
 * which is passed along with the unchanged span scope.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class BuildersBottomSheetSpan(  private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
                                private val items: List<Any?>
): Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span(scope, items[index])
}
