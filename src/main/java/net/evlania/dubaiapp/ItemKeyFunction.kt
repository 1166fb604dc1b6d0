/*
 * Turns key(index, item) into an index-only key by looking up items[index].
 */
package net.evlania.dubaiapp

class ItemKeyFunction(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        return key(p1, items[p1])
    }
}
