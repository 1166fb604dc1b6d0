package net.evlania.dubaiapp

internal class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : ((Int) -> Any?) {
    /**
     * Looks up the item by position, then keys it; an index out of range throws.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
