package net.evlania.dubaiapp

/**
 * Called to get the stable identity of the item based on its position.
 */
class ItemKeyLookup<T>(private val key: (item: T) -> Any, private val items: List<T>) : (Int) -> Any {
    /**
     * The key is computed from the item now at index, so it follows the item when positions shift.
     */
    override fun invoke(index: Int) = key(items[index])
}
