package net.evlania.dubaiapp.ui.theme

// Maps a grid index to the content type of the item at that index.
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        // An index outside items throws rather than yielding a type.
        return contentType(items[index])
    }
}
