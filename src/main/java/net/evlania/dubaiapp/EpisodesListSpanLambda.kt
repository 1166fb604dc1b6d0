/*
 * Resolves a grid index to its episode and asks span for that episode's width, passing the grid's
 * span scope through unchanged.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class EpisodesListSpanLambda(
	private val span: Function2<LazyGridItemSpanScope, MP4Info, GridItemSpan>,
	private val episodes: List<MP4Info>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
    	scope: LazyGridItemSpanScope,
    	index: Int,
    ) = this.span(scope, this.episodes[index])
}
