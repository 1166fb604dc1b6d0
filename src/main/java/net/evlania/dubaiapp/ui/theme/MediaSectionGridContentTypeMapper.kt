/*
 * Converts a per-item content-type function into a lookup by index over items.
 */
package net.evlania.dubaiapp.ui.theme

private class MediaSectionGridContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
