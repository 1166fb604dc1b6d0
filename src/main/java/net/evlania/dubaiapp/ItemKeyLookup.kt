/*
 * Turns a per-item key function into an index-based key lookup over items.
 */
package net.evlania.dubaiapp

class ItemKeyLookup(
    private val key: Function1<Any, Any?>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key.invoke(item)
    }
}
