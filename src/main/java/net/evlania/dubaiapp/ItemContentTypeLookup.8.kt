/*
 * Maps a list index to its item's content type.
 */
package net.evlania.dubaiapp

class ItemContentTypeLookup<T>(
    private val contentType: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
