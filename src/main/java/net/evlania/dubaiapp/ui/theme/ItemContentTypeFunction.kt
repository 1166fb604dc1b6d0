/*
 * Turns a per-item content-type lambda into an index-based one by applying it to items[index].
 */
package net.evlania.dubaiapp.ui.theme

internal class ItemContentTypeFunction(
    private val contentType: (BusinessItem) -> Any?,
    private val items: List<BusinessItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index].let(contentType)
    }
}
