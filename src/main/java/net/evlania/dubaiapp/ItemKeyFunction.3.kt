/*
 * Wraps a per-item key lambda as a function that takes a list index.
 */
package net.evlania.dubaiapp

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : Function1<Int, Any?> {
    /**
     * An index outside the list throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
