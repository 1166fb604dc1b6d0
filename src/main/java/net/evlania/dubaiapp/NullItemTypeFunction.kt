package net.evlania.dubaiapp

// Default lazy-list content type: every item maps to null
object NullItemTypeFunction : (Any?) -> Any? {
    /**
     * One shared null type lets any item reuse any other item's composition.
     */
    override fun invoke(item: Any?) = null
}
