package net.evlania.dubaiapp

/** Item key at index over a list. */
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * index must be within items. An out-of-range index throws before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
