/*
 * Wraps a per-item content type lambda as a function that takes a list index.
 */
package net.evlania.dubaiapp

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
