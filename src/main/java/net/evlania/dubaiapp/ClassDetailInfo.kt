/*
 * Holds one class's full detail, including its members, as an immutable value compared field by
 * field.
 */
package net.evlania.dubaiapp

/**
 * No parameter has a default, so every field must be supplied.
 */
data class ClassDetailInfo(
    val classId: String,
    val name: String,
    val description: String,
    val subject: String,
    val level: String,
    val avatar: String,
    val type: String,
    val memberCount: Int,
    val maxMembers: Int,
    val creatorName: String,
    val createdBy: String,
    val isTeacher: Boolean,
    val isMember: Boolean,
    val whiteboardEnabled: Boolean,
    val whoCanPost: String,
    val inviteToken: String,
    val members: List<ClassMemberInfo>
)
