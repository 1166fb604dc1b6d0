/*
 * Adapts a per-item key function into an index-based lookup over data.
 */
package net.evlania.dubaiapp.ui.theme

class RealEstateSubcategoryKey(private val key: (Any?) -> Any, private val data: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(data[index])
    }

}
