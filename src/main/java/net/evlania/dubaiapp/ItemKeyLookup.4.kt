package net.evlania.dubaiapp

/**
 * items() key: delegates to a key extractor applied to items[index].
 */
class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
