/*
 * Turns a per-item key function into an index lookup by applying key to items[index].
 */
package net.evlania.dubaiapp.ui.theme

private class SpecificationsItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
