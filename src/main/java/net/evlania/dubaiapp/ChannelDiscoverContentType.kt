/*
 * Maps a list index to the content type of the channel at that position.
 */
package net.evlania.dubaiapp

internal class ChannelDiscoverContentType(
    private val contentType: (ChannelInfo) -> Any?,
    private val items: List<ChannelInfo>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
