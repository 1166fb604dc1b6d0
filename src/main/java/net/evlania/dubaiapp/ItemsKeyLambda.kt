/*
 * Maps a list index to its item's key through the function.
 */
package net.evlania.dubaiapp

internal class ItemsKeyLambda(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = key(items[index])
}
