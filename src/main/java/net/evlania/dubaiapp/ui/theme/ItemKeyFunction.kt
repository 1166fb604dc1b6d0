/*
 * Turns a per-item key lambda into an index-based one by applying it to items[index].
 */
package net.evlania.dubaiapp.ui.theme

internal class ItemKeyFunction(
    private val key: (BusinessItem) -> Any,
    private val items: List<BusinessItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return items[index].let(key)
    }
}
