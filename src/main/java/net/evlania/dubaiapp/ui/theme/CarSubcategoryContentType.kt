/*
 * Adapts a per-item content-type function to an index lookup over items.
 */
package net.evlania.dubaiapp.ui.theme

class CarSubcategoryContentType<T>(private val contentType: (T) -> Any?, private val items: List<T>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
