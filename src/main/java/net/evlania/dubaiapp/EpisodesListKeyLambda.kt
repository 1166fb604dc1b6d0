/*
 * Maps a grid index to the key computed from the episode at that position.
 */
package net.evlania.dubaiapp

class EpisodesListKeyLambda(private val key: Function1<MP4Info, Any>, private val episodes: List<MP4Info>) : Function1<Int, Any> {
    override fun invoke(index: Int) = this.key(this.episodes[index])
}
