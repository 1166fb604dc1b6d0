/*
 * Adapts a per-item key lambda to an index-based one; an out-of-range index throws.
 */
package net.evlania.dubaiapp

class ShareScreenItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
