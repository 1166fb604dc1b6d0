package net.evlania.dubaiapp

/**
 * Key function that yields null for every item, null items included.
 */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
