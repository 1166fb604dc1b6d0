/*
 * Turns a per-item contentType function into an index lookup by applying it to items[index].
 */
package net.evlania.dubaiapp.ui.theme

internal class SpecificationsItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
