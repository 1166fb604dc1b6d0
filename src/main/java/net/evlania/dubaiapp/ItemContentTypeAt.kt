/*
 * Turns a per-item content-type function into an index lookup over items; an index outside items
 * throws.
 */
package net.evlania.dubaiapp

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: kotlin.collections.List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
