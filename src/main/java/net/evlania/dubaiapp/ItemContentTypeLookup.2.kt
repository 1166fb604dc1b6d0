package net.evlania.dubaiapp

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
): (Int) -> Any? {
    /**
     * Same indexing as ItemKeyLookup; a null content type is passed through unchanged.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
