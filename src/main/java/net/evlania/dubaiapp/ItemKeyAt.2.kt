package net.evlania.dubaiapp

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index lies outside items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
