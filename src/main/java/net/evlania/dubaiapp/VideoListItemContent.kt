/*
 * Draws the grid cell at an index by passing that video, the click and delete callbacks and the
 * admin flag to the activity's VideoItem; the index must lie within items.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class VideoListItemContent(
    val items: List<MP4Info>,
    val activity: VideoPlayerActivity,
    val onVideoClick: (MP4Info) -> Unit,
    val isAdmin: Boolean,
    val onDeleteClick: (MP4Info) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val video = items[index]
        
        activity.VideoItem(
            video,
            onVideoClick,
            isAdmin,
            onDeleteClick
        )
    }
}
