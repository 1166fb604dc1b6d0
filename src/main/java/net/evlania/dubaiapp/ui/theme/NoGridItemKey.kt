package net.evlania.dubaiapp.ui.theme

// Default key provider: grid items get no explicit key.
object NoGridItemKey : (Any?) -> Nothing? {
    /**
     * A null key makes the grid fall back to position-based keys.
     */
    override fun invoke(item: Any?): Nothing? = null
}
