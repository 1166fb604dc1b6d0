/*
 * Maps a grid index to the content type of the item at that index in items.
 */
package net.evlania.dubaiapp

class MediaPickerContentTypeAt(
    private val contentType: (MediaItem) -> Any?,
    private val items: List<MediaItem>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
