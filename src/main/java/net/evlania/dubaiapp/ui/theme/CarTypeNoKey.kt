/*
 * Key function that returns null for every item it receives.
 */
package net.evlania.dubaiapp.ui.theme

object CarTypeNoKey: Function1<Any?, Nothing?> {

    override fun invoke(item: Any?): Nothing? = null
}
