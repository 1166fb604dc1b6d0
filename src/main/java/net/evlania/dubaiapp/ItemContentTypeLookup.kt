/*
 * Turns a per-item content-type function into an index-based lookup over a fixed item list.
 */
package net.evlania.dubaiapp

class ItemContentTypeLookup(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
