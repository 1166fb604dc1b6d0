/*
 * Renders one sticker cell of a lazy grid. It chooses an image URL for the sticker at the given
 * index, resolves it with absoluteStickerUrl and draws it in a square box with clipped corners. A
 * click builds a StickerItemPressHandler from the pack, sticker, context, scope, callback and
 * database, then invokes it.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import net.evlania.dubaiapp.data.database.AppDatabase

internal class StickerPickerGridItem(
    private val items: List<ChatStickerInfo>,
    private val packIsAnimating: Boolean,
    private val context: Context,
    private val pack: ChatStickerPack,
    private val scope: CoroutineScope,
    private val db: AppDatabase,
    private val onStickerClick: (String, String) -> Unit
) {
    @Composable
    fun invoke(
        itemScope: LazyGridItemScope,
        index: Int
    ) {
        // The index must lie within items, otherwise the list access throws.
        val sticker = items[index]
        // Animated packs show the full sticker, otherwise the thumbnail is preferred
        val forAnimated = packIsAnimating && sticker.isAnimated
        // The url is used directly only when both the pack and the sticker are animating. An empty
        // thumbUrl also falls back to url.
        val url = if (forAnimated) sticker.url
        else sticker.thumbUrl.ifEmpty { sticker.url }
        val full = absoluteStickerUrl(context, url)
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // A new handler is created on each click and invoked at once.
                    StickerItemPressHandler(pack, sticker, context, scope, onStickerClick, db)()
                },
            contentAlignment = Alignment.Center
        ) {
            net.evlania.dubaiapp.StickerImage(
                full,
                modifier = Modifier.fillMaxSize(),
                contentDescription = sticker.emoji.ifEmpty { "استیکر" }
            )
        }
    }
}
