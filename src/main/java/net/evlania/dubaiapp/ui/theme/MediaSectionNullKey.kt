/*
 * Stateless function that returns null for every item, so no key is given.
 */
package net.evlania.dubaiapp.ui.theme

private object MediaSectionNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
