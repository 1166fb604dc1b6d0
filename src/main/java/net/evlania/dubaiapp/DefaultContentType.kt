/*
 * Function object that returns null as the content type for any item.
 */
package net.evlania.dubaiapp

object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
