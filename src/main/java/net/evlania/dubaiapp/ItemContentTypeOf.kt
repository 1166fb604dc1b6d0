/*
 * Turns an index into the content type of items[index] by applying contentType.
 */
package net.evlania.dubaiapp

class ItemContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
