package net.evlania.dubaiapp

/** Maps every list item to null. */
internal object NullItemKey : (Any?) -> Void? {
    /**
     * Every item gets the same null key, so keys never tell items apart.
     */
    override fun invoke(it: Any?): Void? = null
}
