package net.evlania.dubaiapp

/**
 * Resolves the key for the banner at the given index by applying the key function to the item.
 */
class BannerKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index must be within items, or the list lookup throws.
        return key(items[index])
    }
}
