/*
 * Holds one conversation's fields as an immutable value; every field except chatId has a default,
 * and type defaults to "dm".
 */
package net.evlania.dubaiapp.data.model

data class ConversationEntity(
    val chatId: String,
    val peerMobile: String = "",
    val displayName: String = "",
    val avatarUrl: String = "",
    val badge: String = "",
    val type: String = "dm",
    val adId: String = "",
    val initiatedByMe: Boolean = false,
    val updatedAt: Long = 0L
)
