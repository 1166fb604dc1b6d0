/*
 * Maps a list position to the key the given function derives from the item there.
 */
package net.evlania.dubaiapp

class ItemKeyLookup<T>(private val key: (T) -> Any, private val items: List<T>) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
