/*
 * Adapts a per-item content-type lambda to an index-based one by looking up items[index].
 */
package net.evlania.dubaiapp

class ShareScreenItemsContentType(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any { override fun invoke(index: Int): Any = contentType(items[index]) }
