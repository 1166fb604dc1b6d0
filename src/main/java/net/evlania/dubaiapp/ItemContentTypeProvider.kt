/*
 * Adapts a per-item content-type function to the index-based lambda lazy lists take.
 */
package net.evlania.dubaiapp

class ItemContentTypeProvider<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
