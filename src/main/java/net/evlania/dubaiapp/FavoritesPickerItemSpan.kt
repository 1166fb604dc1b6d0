/*
 * Turns a per-item span function into the (scope, index) form a lazy grid uses by fetching
 * items[index] and passing it on with the unchanged span scope.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.model.RecentMediaEntity

class FavoritesPickerItemSpan(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, RecentMediaEntity) -> androidx.compose.foundation.lazy.grid.GridItemSpan,
    private val items: List<RecentMediaEntity>
) : kotlin.jvm.functions.Function2<androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int, androidx.compose.foundation.lazy.grid.GridItemSpan> {
    override fun invoke(
        scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope,
        index: Int
    ): androidx.compose.foundation.lazy.grid.GridItemSpan {
        // An index outside items throws rather than falling back to a default span.
        return span(scope, items[index])
    }
}
