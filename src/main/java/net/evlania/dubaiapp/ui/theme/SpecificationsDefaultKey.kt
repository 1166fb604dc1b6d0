/*
 * Key function that returns null for any item it is given.
 */
package net.evlania.dubaiapp.ui.theme

internal object SpecificationsDefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
