/*
 * Maps a grid index to its item's key through the key function.
 */
package net.evlania.dubaiapp

internal class TafrihatGridKeyAt(private val key: (Any) -> Any, private val items: List<Any>) : Function1<Int, Any> {
    override operator fun invoke(index: Int) = key(items[index])
}
