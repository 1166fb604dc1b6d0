/*
 * Adapts a two-argument key function to index-only lookup via items[index].
 */
package net.evlania.dubaiapp

internal class ItemKey(
    private val key: (Int, NewsItem) -> Any,
    private val items: List<NewsItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
