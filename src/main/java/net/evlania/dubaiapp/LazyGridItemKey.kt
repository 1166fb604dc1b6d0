/*
 * Maps a grid index to its banner's key through the lambda.
 */
package net.evlania.dubaiapp

class LazyGridItemKey(
    private val key: (BannerItem) -> Any,
    private val items: List<BannerItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
