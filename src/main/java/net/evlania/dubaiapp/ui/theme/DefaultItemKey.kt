/*
 * Key function that ignores its item and always returns null.
 */
package net.evlania.dubaiapp.ui.theme

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
