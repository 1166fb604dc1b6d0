/*
 * Adapts a per-item content-type function to take a list index.
 */
package net.evlania.dubaiapp

internal class ItemsContentTypeLambda(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
