/*
 * A key lambda that ignores its argument and returns null for every item.
 */
package net.evlania.dubaiapp

object ShareScreenItemsNullKey : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
