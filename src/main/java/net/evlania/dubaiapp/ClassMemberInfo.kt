/*
 * Holds one class member's mobile, name, role and optional avatar.
 */
package net.evlania.dubaiapp

data class ClassMemberInfo(
    val mobile: String,
    val name: String,
    val role: String,
    val avatar: String = ""
)
