package net.evlania.dubaiapp

// Default content type: no item declares one.
object VideoListNullKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
