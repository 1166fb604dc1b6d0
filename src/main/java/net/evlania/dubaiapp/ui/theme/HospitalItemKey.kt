/*
 * Looks up the item at an index and returns the key function's result for it.
 */
package net.evlania.dubaiapp.ui.theme

class HospitalItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
