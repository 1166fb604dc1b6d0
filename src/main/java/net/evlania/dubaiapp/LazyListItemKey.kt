/*
 * Maps a list index to its banner's key through the lambda.
 */
package net.evlania.dubaiapp

class LazyListItemKey(
    private val key: (BannerItem) -> Any,
    private val items: List<BannerItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
