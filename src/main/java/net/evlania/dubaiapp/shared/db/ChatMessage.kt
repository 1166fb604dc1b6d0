/*
 * Holds one chat message as an immutable value, with equality, copy and toString generated from
 * all twenty constructor properties.
 */
package net.evlania.dubaiapp.shared.db

/**
 * Only deliveryTime, imagePath, reaction and the three replyTo fields may be null, and fields such
 * as isRead and isDeleted are typed Long rather than Boolean.
 */
data class ChatMessage(
    val id: Long,
    val messageId: String,
    val adId: String,
    val adTitle: String,
    val senderName: String,
    val senderMobile: String,
    val conversationMobile: String,
    val message: String,
    val isFromMe: Long,
    val isRead: Long,
    val timestamp: Long,
    val messageStatus: Long,
    val deliveryTime: Long?,
    val imagePath: String?,
    val isEdited: Long,
    val isDeleted: Long,
    val reaction: String?,
    val replyToMessageId: String?,
    val replyToSenderName: String?,
    val replyToText: String?
)
