/*
 * Carries a login outcome: profile fields plus block and connection flags, all defaulting to empty
 * or false.
 */
package net.evlania.dubaiapp

data class LoginResult(
    val code: String = "",
    val name: String = "",
    val avatar: String = "",
    val email: String = "",
    val isBlocked: Boolean = false,
    val blockReason: String = "",
    val connectionFailed: Boolean = false,
    val hasPassword: Boolean = false
)
