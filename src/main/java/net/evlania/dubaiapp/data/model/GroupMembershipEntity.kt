package net.evlania.dubaiapp.data.model

/**
 * Whether this user follows or belongs to a group or channel (table group_membership).
 */
data class GroupMembershipEntity(
    val groupId: String,
    val isMember: Boolean,
    val updatedAt: Long = System.currentTimeMillis()
)
