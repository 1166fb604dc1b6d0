/*
 * Maps an index to the key of the list item at that index; indexes outside the list throw.
 */
package net.evlania.dubaiapp.ui.theme

private class ItemKeyAt<out R>(
    private val key: (Any?) -> R,
    private val items: List<Any?>,
) : (Int) -> R {
    override fun invoke(index: Int): R = key(items[index])
}
