/*
 * Turns an item-to-key function into an index-based key lookup over items.
 */
package net.evlania.dubaiapp.ui.theme

class BankSubcategoriesKeyOf(
    private val key : (Any?) -> Any,
    private val items:  List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
