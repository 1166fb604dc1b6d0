/*
 * Turns a per-file key function into a lookup by list index.
 */
package net.evlania.dubaiapp

private class ItemKeyAt(
    private val key: (AudioFile) -> Any?,
    private val items: List<AudioFile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
