package net.evlania.dubaiapp

/**
 * items() item function that always returns null.
 */
object NullItemKey : (Any?) -> Any? {
    /**
     * Every item gets the same null result, whatever the argument.
     */
    override fun invoke(item: Any?): Any? = null
}
