package net.evlania.dubaiapp

/**
 * Key function that maps every item, of any type, to null.
 */
internal object NullItemKey : ((Any?) -> Any?) {
    override fun invoke(item: Any?): Any? = null
}
