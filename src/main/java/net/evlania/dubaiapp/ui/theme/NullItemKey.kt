package net.evlania.dubaiapp.ui.theme

// Default item function of the grid: yields null for every item.
object NullItemKey : (Any?) -> Nothing? {
    /**
     * The Nothing? return type allows null as the only result.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
