/*
 * Immutable profile record for one user; every field has a default, so any subset can be given
 * when constructing it.
 */
package net.evlania.dubaiapp

/**
 * verifiedBadge is the only nullable field, while missing text fields default to empty strings.
 */
data class PublicUserInfo(
    val mobile: String = "",
    val username: String = "",
    val fullName: String = "",
    val bio: String = "",
    val avatar: String = "",
    val city: String = "",
    val role: String = "",
    val verifiedBadge: String? = null,
    val isAiBot: Boolean = false,
    val lastActivity: String = "",
    val email: String = "",
    val address: String = "",
    val birthday: String = "",
    val website: String = "",
    val instagram: String = "",
    val landlinePhone: String = ""
)
