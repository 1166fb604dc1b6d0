/*
 * Key function that ignores its argument and always returns null.
 */
package net.evlania.dubaiapp

internal object ItemsNullKey : Function1<Any?, Any?> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: Any?): Any? = null
}
