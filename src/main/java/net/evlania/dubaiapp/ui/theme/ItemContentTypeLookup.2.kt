/*
 * Adapts an item-to-content-type function into an index lookup over a fixed list.
 */
package net.evlania.dubaiapp.ui.theme

private class ItemContentTypeLookup<T>(
    private val contentTypes: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentTypes(items[index])
}
