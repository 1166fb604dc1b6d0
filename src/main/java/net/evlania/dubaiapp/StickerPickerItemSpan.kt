/*
 * Adapts a per-sticker span function to the index-based signature that lazy grid span callbacks
 * use. The span scope is passed through unchanged along with items[index], and an index outside
 * items throws.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class StickerPickerItemSpan(
    private val span: kotlin.jvm.functions.Function2<androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, ChatStickerInfo?, GridItemSpan>,
    private val items: List<ChatStickerInfo>
) :
    kotlin.jvm.functions.Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span.invoke(scope, items[index])
    }
}
