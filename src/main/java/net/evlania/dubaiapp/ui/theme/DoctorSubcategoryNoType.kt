/*
 * Content-type function that returns null for every item it receives.
 */
package net.evlania.dubaiapp.ui.theme

object DoctorSubcategoryNoType :
    (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
