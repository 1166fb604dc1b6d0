/*
 * Maps a list index to the key of the group at that position.
 */
package net.evlania.dubaiapp

class ItemsKey(
    val key: (GroupInfo) -> Any,
    val groups: List<GroupInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(groups[index])
}
