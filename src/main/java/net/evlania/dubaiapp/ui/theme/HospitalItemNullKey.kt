/*
 * Returns null for every item and ignores its argument.
 */
package net.evlania.dubaiapp.ui.theme

object HospitalItemNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
