/*
 * Maps a grid index to its episode, then returns contentType applied to that episode.
 */
package net.evlania.dubaiapp

class EpisodesListContentTypeLambda(
	private val contentType: Function1<MP4Info, Any?>,
	private val episodes: List<MP4Info>
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = this.contentType(this.episodes[index])
}
