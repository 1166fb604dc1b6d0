/*
 * Maps a grid index to a key by applying key to items[index].
 */
package net.evlania.dubaiapp.ui.theme

class UniversitySubcategoryKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
