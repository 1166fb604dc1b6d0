package net.evlania.dubaiapp

class ItemKeyFunction(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    /**
     * Adapts an (index, item) key function to an index-only lookup.
     */
    override fun invoke(p1: Int): Any {
        val item = items[p1]
        return key(p1, item)
    }
}
