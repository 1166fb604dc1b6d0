/*
 * Turns a per-item key function into a lookup by list index.
 */
package net.evlania.dubaiapp.ui.theme

class GridItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
