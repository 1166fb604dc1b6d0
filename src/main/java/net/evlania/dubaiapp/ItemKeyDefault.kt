/*
 * Key function that returns null for every item, whatever its value.
 */
package net.evlania.dubaiapp

internal object ItemKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
