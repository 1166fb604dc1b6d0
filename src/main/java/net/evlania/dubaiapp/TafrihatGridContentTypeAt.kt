/*
 * Adapts a per-item content-type function to a lookup by grid index.
 */
package net.evlania.dubaiapp

internal class TafrihatGridContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(index: Int) = contentType(items[index])
}
