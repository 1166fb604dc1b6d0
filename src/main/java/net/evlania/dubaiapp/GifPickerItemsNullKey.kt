package net.evlania.dubaiapp

/**
 * Default content type of a grid item: always null.
 */
object GifPickerItemsNullKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every cell shares one null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
