/*
 * Maps a list index to its banner's content type through the lambda.
 */
package net.evlania.dubaiapp

class LazyListItemContentType(
    private val contentType: (BannerItem) -> Any?,
    private val items: List<BannerItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
