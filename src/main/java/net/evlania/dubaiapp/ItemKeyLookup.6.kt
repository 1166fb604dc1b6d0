package net.evlania.dubaiapp

internal class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Turns a per-item key function into an index lookup; out-of-range indexes throw.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
