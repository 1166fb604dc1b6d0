package net.evlania.dubaiapp

// Maps an item index to the key of the item at that index.
class ItemKeyAdapter(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; there is no bounds check.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
