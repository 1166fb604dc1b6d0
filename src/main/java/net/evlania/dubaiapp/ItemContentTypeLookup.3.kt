package net.evlania.dubaiapp

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : ((Int) -> Any?) {
    /**
     * Looks up the item by position, then maps it; an index out of range throws.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
