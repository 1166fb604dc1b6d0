/*
 * Draws one image of a lazy grid by taking the item at the given index and showing it with
 * MediaItemPreview; the remembered click handler is empty, so taps do nothing.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class MediaSectionItemContent(
    private val items: List<MediaItem<MediaType.Image>>,
) : Function2<LazyGridItemScope, Int, Unit> {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        MediaItemPreview(
            item = items[index],
            onMediaClick = remember { {} },
        )
    }
}
