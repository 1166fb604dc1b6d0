/*
 * Draws one pack tab in a lazy list: a 42dp box with clipped corners that shows the pack's
 * thumbnail and is tinted when it is the pack currently in view. A click builds a
 * StickerPackPressHandler from packStartIndices, the tab index, the scope and the grid state, then
 * invokes it.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

internal class StickerPickerPackItem(
    private val items: List<ChatStickerPack>,
    private val currentVisibleIndex: Int,
    private val context: Context,
    private val packStartIndices: List<Int>,
    private val scope: CoroutineScope,
    private val gridState: LazyGridState
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val pack = items[index]
        // Highlight the pack whose stickers are currently in view
        val isCurrent = index == currentVisibleIndex
        // Only a pack with no stickers falls back to pack.thumbnailUrl: firstOrNull returns null
        // there, so the elvis branch runs.
        val thumb = pack.stickers.firstOrNull()?.let { sticker ->
            // Use dedicated thumbUrl field, fall back to full url
            val best = if (sticker.thumbUrl.isNotEmpty()) sticker.thumbUrl else sticker.url
            absoluteStickerUrl(context, best)
        } ?: absoluteStickerUrl(context, pack.thumbnailUrl)
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (isCurrent) Color(0xFF2196F3).copy(alpha = 0.2f) else Color.Transparent)
                .clickable {
                    StickerPackPressHandler(packStartIndices, index, scope, gridState)()
                },
            contentAlignment = Alignment.Center
        ) {
            // The centered 34dp image leaves a 4dp margin on each side inside the 42dp box.
            net.evlania.dubaiapp.StickerImage(
                thumb,
                modifier = Modifier.size(34.dp),
                contentDescription = pack.title
            )
        }
    }
}
