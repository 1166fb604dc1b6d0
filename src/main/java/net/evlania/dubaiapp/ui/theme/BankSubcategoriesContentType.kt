/*
 * Adapts an item-based content-type function to an index lookup by reading items[index] first.
 */
package net.evlania.dubaiapp.ui.theme

class BankSubcategoriesContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
