/*
 * Maps a list position to the content type the given function assigns to the item there.
 */
package net.evlania.dubaiapp

class ItemContentTypeLookup<T>(private val contentType: (T) -> Any?, private val items: List<T>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
