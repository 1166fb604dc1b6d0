/*
 * Holds one group's list summary as an immutable value; the creator, role, type and invite fields
 * default to empty, zero, false, "private" or 256 when not supplied.
 */
package net.evlania.dubaiapp

data class GroupInfo(
    val groupId: String,
    val name: String,
    val avatar: String,
    val memberCount: Int,
    val lastMessage: String,
    val lastMsgSender: String,
    val lastMsgTime: String,
    val createdBy: String    = "",
    val creatorName: String  = "",
    val createdAt: Long      = 0L,
    val isCreator: Boolean   = false,
    val isAdmin: Boolean     = false,
    val description: String  = "",
    val type: String         = "private",
    val maxMembers: Int      = 256,
    val inviteToken: String  = ""
)
