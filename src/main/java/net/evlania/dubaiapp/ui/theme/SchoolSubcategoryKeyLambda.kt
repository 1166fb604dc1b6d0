package net.evlania.dubaiapp.ui.theme

/** Maps a grid index to the key of the item at that index. */
class SchoolSubcategoryKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * it must be a valid index into items; an out-of-range index throws.
     */
    override fun invoke(it: Int): Any? = key(items.get(it))
}
