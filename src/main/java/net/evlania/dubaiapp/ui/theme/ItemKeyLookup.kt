package net.evlania.dubaiapp.ui.theme

// Maps a grid index to the key of the item at that index.
class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * The index must be valid for items, or the lookup throws.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
