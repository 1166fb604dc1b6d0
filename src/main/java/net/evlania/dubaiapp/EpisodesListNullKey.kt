/*
 * Returns null for every item, whatever value is passed in.
 */
package net.evlania.dubaiapp

object EpisodesListNullKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?) = null
}
