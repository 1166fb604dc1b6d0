package net.evlania.dubaiapp.ui.theme

// Maps a grid index to the content type of the item at that position.
class RealEstateSubcategoryContentType(private val contentType: (Any?) -> Any?, private val data: List<Any?>) : Function1<Int, Any?> {
    /**
     * The content type comes from the item itself and may be null.
     */
    override fun invoke(index: Int): Any? {
        return contentType(data[index])
    }

}
