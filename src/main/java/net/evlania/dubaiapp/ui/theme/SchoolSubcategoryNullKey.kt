package net.evlania.dubaiapp.ui.theme

/** Key selector that gives every item no explicit key. */
object SchoolSubcategoryNullKey : (Any?) -> Any? {
    /**
     * Returning null gives no custom key, so the grid keys items by position.
     */
    override fun invoke(name: Any?): Any? = null
}
