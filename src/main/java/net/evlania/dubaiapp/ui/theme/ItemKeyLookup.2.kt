/*
 * Adapts an item-to-key function into an index lookup over a fixed list.
 */
package net.evlania.dubaiapp.ui.theme

private class IndexedItemKeyLookup<T>(
    private val keys: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keys(items[index])
}
