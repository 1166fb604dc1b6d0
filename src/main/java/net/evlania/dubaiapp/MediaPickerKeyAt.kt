/*
 * Turns a per-item key function into one that takes a grid index.
 */
package net.evlania.dubaiapp

class MediaPickerKeyAt(
    private val key: (MediaItem) -> Any,
    private val items: List<MediaItem>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
