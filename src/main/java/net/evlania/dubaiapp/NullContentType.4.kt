/*
 * A function object that ignores its argument and always returns null.
 */
package net.evlania.dubaiapp

object NullContentType : Function1<Any?, Void?> { override fun invoke(v: Any?): Void? = null }
