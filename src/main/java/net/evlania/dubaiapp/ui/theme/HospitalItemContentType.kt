/*
 * Adapts an item-based content type function to a grid index by looking the item up in items.
 */
package net.evlania.dubaiapp.ui.theme

class HospitalItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
