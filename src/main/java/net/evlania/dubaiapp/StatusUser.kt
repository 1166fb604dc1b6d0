package net.evlania.dubaiapp

/**
 * If not passed, updatedAt defaults to 0 and storyId and revision to empty.
 */
data class StatusUser(
    val mobile: String,
    val name: String,
    val avatar: String,
    val isMine: Boolean,
    val statuses: List<StatusItem>,
    // Latest status time for this contact.
    val updatedAt: Long = 0,
    // Story id for this contact.
    val storyId: String = "",
    // Story revision token. Empty = unknown.
    val revision: String = ""
)
