/*
 * Key function that ignores its item and always returns null.
 */
package net.evlania.dubaiapp.ui.theme

object RealEstateSubcategoryNoKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
