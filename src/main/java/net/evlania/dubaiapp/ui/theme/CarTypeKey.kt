/*
 * Maps a list index to the key of the item at that index.
 */
package net.evlania.dubaiapp.ui.theme

class CarTypeKey( private val key: (Any?) -> Any?,   private val items: List<Any?>): Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
