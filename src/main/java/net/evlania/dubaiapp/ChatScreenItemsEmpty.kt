/*
 * A function that ignores its argument and always returns null.
 */
package net.evlania.dubaiapp

object ChatScreenItemsEmpty : Function1<Any?, Void?> {
    override fun invoke(p1: Any?): Void? = null
}
