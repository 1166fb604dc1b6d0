package net.evlania.dubaiapp.ui.theme

/**
 * Returns null for every item, so no item gets its own key.
 */
private object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
