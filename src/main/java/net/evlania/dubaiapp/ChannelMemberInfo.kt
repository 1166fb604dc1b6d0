/*
 * Holds one channel member's mobile, name, role, join details and avatar; avatar defaults to
 * empty.
 */
package net.evlania.dubaiapp

data class ChannelMemberInfo(
    val mobile: String, val name: String, val role: String,
    val joinedAt: String, val addedBy: String,
    val avatar: String = ""
)
