/*
 * Maps a list index to the content type of the class at that position.
 */
package net.evlania.dubaiapp

class ClassesContentTypeProvider(
    private val contentType: Function1<ClassInfo, Any?>,
    private val items: List<ClassInfo>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
