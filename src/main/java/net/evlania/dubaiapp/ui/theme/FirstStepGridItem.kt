/*
 * Renders the media item at a grid index as a preview whose delete action removes that item.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun LazyGridItemScope.FirstStepGridItem(
    items: List<MediaItem>,
    onDeleteMedia: (MediaItem) -> Unit,
    index: Int,
) {
    val media = items[index]
    // Keyed on both values, so the lambda is reused until the callback or the item changes.
    val onDelete = remember(onDeleteMedia, media) { { onDeleteMedia(media) } }
    MediaItemPreview(media = media, onDelete = onDelete)
}
