/*
 * Adapts a per-item key function to an index-based key lambda.
 */
package net.evlania.dubaiapp

class ItemKeyProvider<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
