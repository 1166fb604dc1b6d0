/*
 * Immutable value for one channel's summary: the id, name, avatar, member count and last-message
 * fields must be passed, and the rest default to empty strings, zero, false, or true for isPublic
 * and reactionsEnabled.
 */
package net.evlania.dubaiapp

data class ChannelInfo(
    val channelId: String, val name: String, val description: String = "",
    val avatar: String, val memberCount: Int,
    val lastMessage: String, val lastMsgTime: String,
    val createdBy: String = "", val creatorName: String = "",
    val isCreator: Boolean = false, val createdAt: Long = 0,
    val isAdmin: Boolean = false,
    val isPublic: Boolean = true,
    val isVerified: Boolean = false,
    val isArchived: Boolean = false,
    val inviteHash: String = "",
    val announcement: String = "",
    val reactionsEnabled: Boolean = true,
    val postCount: Int = 0,
    val category: String = ""
)
