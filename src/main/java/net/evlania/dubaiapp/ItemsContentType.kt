/*
 * Turns a per-group content-type function into a lookup by list index.
 */
package net.evlania.dubaiapp

class ItemsContentType(
    val contentType: (GroupInfo) -> Any?,
    val groups: List<GroupInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(groups[index])
}
