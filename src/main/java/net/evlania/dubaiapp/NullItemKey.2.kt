/*
 * A key function that ignores its item and always returns null.
 */
package net.evlania.dubaiapp

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
