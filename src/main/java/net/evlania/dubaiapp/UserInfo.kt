/*
 * Holds one user's profile and online status, with defaults for role and chatId.
 */
package net.evlania.dubaiapp

data class UserInfo(
    val name: String,
    val mobile: String,
    val isOnline: Boolean,
    val lastActivity: String,
    val role: String = "user",
    val chatId: String = ""
)
