package net.evlania.dubaiapp

/**
 * items() contentType: delegates to a content type extractor applied to items[index].
 */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a lazy-list index back to its item before extracting.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
