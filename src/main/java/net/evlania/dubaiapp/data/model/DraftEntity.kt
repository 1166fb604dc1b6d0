package net.evlania.dubaiapp.data.model

/**
 * The unsent text of one chat, keyed by the peer's mobile (table drafts).
 */
data class DraftEntity(
    val mobile: String,
    val text: String,
    val updatedAt: Long = System.currentTimeMillis()
)
