/*
 * Turns an item-based key lambda into an index-based one over items.
 */
package net.evlania.dubaiapp

class VideoListKeyFunction(val key: (Any?) -> Any?, val items: List<MP4Info>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
