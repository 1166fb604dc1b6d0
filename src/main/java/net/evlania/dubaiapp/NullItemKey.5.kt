package net.evlania.dubaiapp

/**
 * Ignores the item and always returns null as the key.
 */
internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
