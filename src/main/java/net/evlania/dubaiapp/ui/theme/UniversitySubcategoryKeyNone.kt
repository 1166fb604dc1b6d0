/*
 * Item-level function that returns null for every item, whatever it receives.
 */
package net.evlania.dubaiapp.ui.theme

object UniversitySubcategoryKeyNone : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
