/*
 * Gives a null content type for every item, so all items share one.
 */
package net.evlania.dubaiapp

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
