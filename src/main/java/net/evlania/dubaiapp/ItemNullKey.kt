/*
 * A function that ignores its argument and always returns null.
 */
package net.evlania.dubaiapp

object ItemNullKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Nothing? = null
}
