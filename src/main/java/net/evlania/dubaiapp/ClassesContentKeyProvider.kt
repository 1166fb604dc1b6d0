/*
 * Adapts a per-class key function to the index-based lookup a lazy list expects.
 */
package net.evlania.dubaiapp

class ClassesContentKeyProvider(
    private val key: Function1<ClassInfo, Any?>,
    private val items: List<ClassInfo>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
