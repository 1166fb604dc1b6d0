/*
 * Key function that ignores its item and always returns null.
 */
package net.evlania.dubaiapp

internal object TafrihatGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
