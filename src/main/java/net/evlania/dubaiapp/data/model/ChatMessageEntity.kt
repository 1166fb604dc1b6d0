package net.evlania.dubaiapp.data.model

import java.util.UUID

/**
 * Each construction without an explicit messageId draws a new random UUID, and timestamp defaults
 * to the creation time, so two otherwise equal messages built separately are never equal. copy()
 * keeps both values unless they are passed in.
 */
data class ChatMessageEntity(
    val id: Long = 0,
    val messageId: String = UUID.randomUUID().toString(),
    val adId: String,
    val adTitle: String,
    val adDescription: String,
    val adCoverPath: String,
    val senderName: String,
    val isRead: Boolean = false, // Read status
    val senderMobile: String,
    val conversationMobile: String = "",
    val chatId: String = "",
    val message: String,
    val isFromMe: Boolean,
    val timestamp: Long = System.currentTimeMillis(),
    val messageStatus: Int = MESSAGE_STATUS_SAVED, // Message status (0=Saved, 1=Sending, 2=Sent, 3=Delivered, 7=Read)
    val scheduledAt: Long = 0, // Scheduled delivery time (0 = immediate)
    val deliveryTime: Long? = null, // Timestamp when message was delivered
    // Media fields
    val imagePath: String? = null, // Local cached image path
    val mapCachePath: String? = null, // Location message - map content cache path
    val liveLocationCount: Int? = null, // Live location tracking count
    val liveLocationId: String? = null, // Shared live location session ID
    // Message state flags
    val isEdited: Boolean = false, // Whether the message has been edited
    val isDeleted: Boolean = false, // Whether the message has been deleted
    val reaction: String? = null, // My emoji reaction
    val otherReaction: String? = null, // Emoji reaction from the other user
    val allReactions: String? = null, // All reactions on the message
    val imgGroupId: String? = null, // Group identifier for multiple images sent together
    // Quoted (reply) messages
    val replyToMessageId: String? = null,
    val replyToSenderName: String? = null,
    val replyToText: String? = null,
    // Queue / sending diagnostics
    val clientSentAt: Long? = null,
    val serverAckReceivedAt: Long? = null,
    val retryCount: Int = 0,
    val lastError: String? = null,
    // Server-side file diagnostics
    val fileServerSha256: String? = null,
    val fileServerVerifiedAt: Long? = null,
    val fileServerMissing: Boolean = false,
    // Video / thumbnail
    val localVideoPath: String? = null,
    val thumbPath: String? = null,
    // Link preview fields
    val previewLocalPath: String? = null,
    val previewTitle: String? = null,
    val previewDescription: String? = null,
    val previewImageUrl: String? = null,
    val previewDomain: String? = null,
    // View-once media
    val viewOnce: Boolean = false,
    val viewOnceOpened: Boolean = false
) {
    companion object {
        /**
         * These codes are stored as plain Ints in messageStatus, so the numbers themselves are the
         * saved values. Changing one alters how existing rows read, and 5, 8 and 9 have no
         * constant here.
         */
        const val MESSAGE_STATUS_SAVED = 0
        const val MESSAGE_STATUS_SENDING = 1
        const val MESSAGE_STATUS_SENT = 2
        const val MESSAGE_STATUS_DELIVERED = 3
        const val MESSAGE_STATUS_FAILED = 4
        const val MESSAGE_STATUS_RECEIVING = 6
        const val MESSAGE_STATUS_READ = 7
        /**
         * Pairs with a nonzero scheduledAt holding the delivery time.
         */
        const val MESSAGE_STATUS_SCHEDULED = 10 // Message is scheduled for future delivery
    }
}
