/*
 * Holds one group member's details; avatar defaults to empty when not given.
 */
package net.evlania.dubaiapp

data class GroupMemberInfo(
        val mobile: String,
        val name: String,
        val role: String,
        val joinedAt: String,
        val addedBy: String,
        val avatar: String = "",
)
