package net.evlania.dubaiapp

/** Full channel detail: group info + member list. */
data class ChannelDetailInfo(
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
    val inviteToken: String,
    val members: List<ChannelMemberInfo>
)
