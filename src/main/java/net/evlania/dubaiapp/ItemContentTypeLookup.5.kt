package net.evlania.dubaiapp

/**
 * Called to get the content type of the item based on its position.
 */
class ItemContentTypeLookup<T>(private val contentType: (item: T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    /**
     * The content type comes from the item at index, not from the index itself.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
