/*
 * A single shared function that ignores its item and always returns null.
 */
package net.evlania.dubaiapp

object NullItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
