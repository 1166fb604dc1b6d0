package net.evlania.dubaiapp.ui.theme

/** Maps a grid index to the content type of the item at that index. */
class SchoolSubcategoryContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * it must be a valid index into items; an out-of-range index throws.
     */
    override fun invoke(it: Int): Any? = contentType(items.get(it))
}
