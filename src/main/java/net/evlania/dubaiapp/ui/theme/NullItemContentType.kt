/*
 * Content-type lambda that ignores its item and always returns null.
 */
package net.evlania.dubaiapp.ui.theme

internal object NullItemContentType : (BusinessItem) -> Nothing? {
    override fun invoke(item: BusinessItem) = null
}
