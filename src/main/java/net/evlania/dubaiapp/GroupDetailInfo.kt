/*
 * Holds one group's details: descriptive fields, member count and limit, creator, role flags,
 * invite token, posting rule and members.
 */
package net.evlania.dubaiapp

data class GroupDetailInfo(
    val groupId: String,
    val name: String,
    val description: String,
    val avatar: String,
    val type: String,
    val memberCount: Int,
    val maxMembers: Int,
    val createdBy: String,
    val creatorName: String,
    val createdAt: Long,
    val isCreator: Boolean,
    val isAdmin: Boolean,
    val isMember: Boolean,
    val inviteToken: String,
    val whoCanPost: String,
    val members: List<GroupMemberInfo>
)
