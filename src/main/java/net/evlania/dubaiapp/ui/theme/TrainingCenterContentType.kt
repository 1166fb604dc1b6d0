package net.evlania.dubaiapp.ui.theme

// Maps a grid index to the content type of the item at that position.
class TrainingCenterContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * The content type comes from the item; index must lie within items.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
