/*
 * Adapts a per-item content-type function to an index-based lookup over items.
 */
package net.evlania.dubaiapp.ui.theme

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
