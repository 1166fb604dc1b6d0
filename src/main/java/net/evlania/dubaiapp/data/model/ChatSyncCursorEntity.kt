/*
 * Stores, per chat, the highest timestamp already synced and when that cursor last changed.
 */
package net.evlania.dubaiapp.data.model

data class ChatSyncCursorEntity(
    val chatId: String,
    val maxSyncedTs: Long,
    val updatedAt: Long = System.currentTimeMillis()
)
