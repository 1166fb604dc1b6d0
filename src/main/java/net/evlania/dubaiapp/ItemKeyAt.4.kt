package net.evlania.dubaiapp

class ItemKeyAt(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * Applies key to the item at index; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
