/*
 * A one-argument function that returns null for every input.
 */
package net.evlania.dubaiapp

object NullItemFunction : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
