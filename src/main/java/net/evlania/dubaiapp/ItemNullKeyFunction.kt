/*
 * Always returns null as the key, though items[p1] still bounds-checks the index.
 */
package net.evlania.dubaiapp

class ItemNullKeyFunction(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
