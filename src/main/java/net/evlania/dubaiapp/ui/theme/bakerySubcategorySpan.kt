package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span of the item at that position.
fun <T> bakerySubcategorySpan(
    span: LazyGridItemSpanScope.(T) -> GridItemSpan,
    items: List<T>
): LazyGridItemSpanScope.(Int) -> GridItemSpan ={ idx -> span(items[idx]) }
