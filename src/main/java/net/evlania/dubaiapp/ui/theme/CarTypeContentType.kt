/*
 * Turns an item-to-content-type function into one that takes a list index.
 */
package net.evlania.dubaiapp.ui.theme

class CarTypeContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
