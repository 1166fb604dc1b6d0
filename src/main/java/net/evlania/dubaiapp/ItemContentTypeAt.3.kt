/*
 * Turns a per-file content-type function into a lookup by list index.
 */
package net.evlania.dubaiapp

private class ItemContentTypeAt(
    private val contentType: (AudioFile) -> Any?,
    private val items: List<AudioFile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
