/*
 * Adapts an item-based content-type function to an index lookup into items.
 */
package net.evlania.dubaiapp.ui.theme

class BuildersBottomSheetContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
): Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
