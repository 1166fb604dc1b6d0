/*
 * A content-type function that returns null for every group.
 */
package net.evlania.dubaiapp

object ItemsDefaultContentType : (GroupInfo) -> Nothing? {
    override fun invoke(item: GroupInfo): Nothing? = null
}
