/*
 * Maps a grid index to the key of the item at that position.
 */
package net.evlania.dubaiapp.ui.theme

class CarSubcategoryKey<T>(private val key: (T) -> Any, private val items: List<T>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
