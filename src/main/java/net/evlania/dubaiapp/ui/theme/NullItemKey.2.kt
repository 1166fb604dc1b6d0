/*
 * Key function returning null for any item, including null.
 */
package net.evlania.dubaiapp.ui.theme

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
