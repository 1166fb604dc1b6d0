/*
 * Maps a list index to its item's key.
 */
package net.evlania.dubaiapp

class ItemKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
