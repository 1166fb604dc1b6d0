/*
 * Turns an item-based content-type function into an index-based one by applying it to
 * items[index].
 */
package net.evlania.dubaiapp.ui.theme

class UniversitySubcategoryContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
