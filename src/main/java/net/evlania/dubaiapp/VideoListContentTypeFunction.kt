/*
 * Adapts an item-based content-type lambda to an index-based one by looking up items.
 */
package net.evlania.dubaiapp

class VideoListContentTypeFunction(
    val contentType: (Any?) -> Any?,
    val items: List<MP4Info>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
