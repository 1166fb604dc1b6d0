/*
 * Adapts a grid's per-index item call into an episode-based one, handing the drawing to the
 * activity's EpisodeItem.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class EpisodeListItemContent(
	private val episodes: List<MP4Info>,
	private val activity: SeriesDetailActivity, // Captured "this" because EpisodeItem is in SeriesDetailActivity
	private val onEpisodeClick: Function1<MP4Info, Unit>
) {
    @Composable
    operator fun invoke(
    	scope: LazyGridItemScope,
    	index: Int,
    ) {
    	// The scope argument is unused, and an index outside episodes throws.
    	this.activity.EpisodeItem(this.episodes[index], this.onEpisodeClick)
    }
}
