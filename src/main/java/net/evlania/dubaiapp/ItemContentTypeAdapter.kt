package net.evlania.dubaiapp

// Maps an item index to the content type of the item at that index.
class ItemContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Like the key adapter, an out-of-range index throws here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
