package net.evlania.dubaiapp

/**
 * Message model for chat bubbles
 */
/**
 * @param messageStatus Delivery status of the message.
 * @param imagePath     URL or file path of an image, or null for text messages.
 * @param reaction      Current user's reaction emoji on this message. null = not reacted.
 * @param otherReaction Other party's reaction emoji on this message. null = not reacted.
 * @param isEdited      True when the sender edited this message after sending.
 * @param fileServerMissing True when the file could not be found or verified on the server.
 * @param previewLocalPath  Local path to a downloaded preview for a link message.
 * @param previewMediaKind  Kind of preview that previewLocalPath points to.
 */
data class ChatMessage(
    val content: String,
    val isFromMe: Boolean,
    val timestamp: Long = System.currentTimeMillis(),
    val messageId: String = "",
    val messageStatus: Int = 0,
    /** Scheduled send time in ms, or 0 when the message is not scheduled. */
    val scheduledAt: Long = 0L,
    val imagePath: String? = null,
    val senderName: String,
    val senderMobile: String,
    /** Emoji the current user reacted with, or null. */
    val reaction: String? = null,
    /** Emoji the other party reacted with, or null. */
    val otherReaction: String? = null,
    /** All reactions on this message, or null. */
    val allReactions: String? = null,
    /** Shared id for a batch of images sent together, or null. */
    val imgGroupId: String? = null,
    /** True if the message was sent and then edited. */
    val isEdited: Boolean = false,
    /** Reply target: original message's messageId, or null if not a reply. */
    val replyToMessageId: String? = null,
    /** Reply target: original message's sender name, or null. */
    val replyToSenderName: String? = null,
    /** Reply target: original message's text content, or null. */
    val replyToText: String? = null,
    /** Server SHA-256 of the uploaded file, or null. */
    val fileServerSha256: String? = null,
    /** True when the file could not be found or verified on the server. */
    val fileServerMissing: Boolean = false,
    /** Local video path for a video message. */
    val localVideoPath: String? = null,
    /** Local thumbnail path for a video message. */
    val thumbPath: String? = null,
    /** Local path of the downloaded link preview, or null. */
    val previewLocalPath: String? = null,
    /** Kind of preview that previewLocalPath points to. */
    val previewMediaKind: String? = null,
    /** Live location count, or null. */
    val liveLocationCount: Int? = null,
    /** Link preview metadata for a link message, or null. */
    val previewTitle: String? = null,
    val previewDescription: String? = null,
    val previewImageUrl: String? = null,
    val previewDomain: String? = null,
    /** True once a view-once message has been opened. */
    val viewOnceOpened: Boolean = false,
)
