/*
 * Holds one class's summary and latest message as an immutable value compared field by field.
 */
package net.evlania.dubaiapp

/**
 * Parameters from createdBy on have defaults, so callers may pass just the first ten; omitting
 * type and maxMembers yields "public" and 50.
 */
data class ClassInfo(
    val classId: String,
    val name: String,
    val subject: String,
    val level: String,
    val avatar: String,
    val description: String,
    val memberCount: Int,
    val lastMessage: String,
    val lastMsgSender: String,
    val lastMsgTime: String,
    val createdBy: String = "",
    val creatorName: String = "",
    val createdAt: Long = 0L,
    val isCreator: Boolean = false,
    val isTeacher: Boolean = false,
    val type: String = "public",
    val maxMembers: Int = 50,
    val inviteToken: String = ""
)
