package net.evlania.dubaiapp

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Maps an index to its item's content type; out-of-range indexes throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
