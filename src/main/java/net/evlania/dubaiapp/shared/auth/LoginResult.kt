/*
 * Holds the outcome of one login attempt: success flag, user details, token, block status and
 * connection or error information.
 */
package net.evlania.dubaiapp.shared.auth

/**
 * Every field has a default, so LoginResult() means failure with blank strings.
 */
data class LoginResult(
    val success: Boolean = false,
    val code: String = "",
    val name: String = "",
    val avatar: String = "",
    val token: String = "",
    val isNewUser: Boolean = false,
    val isBlocked: Boolean = false,
    val blockReason: String = "",
    val connectionFailed: Boolean = false,
    val errorMessage: String = ""
)
