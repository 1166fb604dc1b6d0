/*
 * Ignores its argument and returns null for every input.
 */
package net.evlania.dubaiapp

object LazyGridNullKey : Function1<Any?, Nothing?> {
    override fun invoke(value: Any?): Nothing? = null
}
