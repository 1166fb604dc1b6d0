package net.evlania.dubaiapp

internal object NullItemKey : Function1<Any?, Any?> {
    /**
     * Ignores the item, so every item maps to the same null key.
     */
    override fun invoke(item: Any?): Any? = null
}
