package net.evlania.dubaiapp

// Returns null for every item.
object NullItemKey : (Any?) -> Any? {
    /**
     * Never distinguishes items: every item gets the same null key.
     */
    override fun invoke(p1: Any?): Any? = null
}
