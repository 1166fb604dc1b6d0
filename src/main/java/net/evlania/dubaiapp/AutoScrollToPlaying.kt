/*
 * Scrolls the song grid once to the track recorded as playing, then reports the scroll through the
 * flag callback.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity

suspend fun autoScrollToPlaying(
    shouldAutoScroll: Boolean,
    hasScrolledToInitialPosition: Boolean,
    currentlyPlaying: State<PlaybackHistoryEntity?>,
    songs: SnapshotStateList<SongInfo>,
    gridState: LazyGridState,
    onUpdateScrollFlags: (Boolean, Boolean) -> Unit
) {
    if (shouldAutoScroll && !hasScrolledToInitialPosition) {
        currentlyPlaying.value?.let { currentTrack ->
            val index = songs.indexOfFirst { it.title == currentTrack.title }
            if (index != -1) {
                gridState.animateScrollToItem(index)
                onUpdateScrollFlags(false, true)
            }
        }
    }
}
