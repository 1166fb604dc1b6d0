package net.evlania.dubaiapp

/**
 * Resolves the content type for the banner at the given index by applying the content type function to the item.
 */
class BannerContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index must be within items, or the list lookup throws.
        return contentType(items[index])
    }
}
