package net.evlania.dubaiapp

// Default key function for lazy list items: no explicit key.
object NullItemKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument and returns null for every item.
     */
    override fun invoke(item: Any?): Any? = null
}
