/*
 * A Room row for one chat transfer's progress, keyed by message timestamp. updatedAt defaults to
 * the time of construction and metadataJson defaults to null.
 */
package net.evlania.dubaiapp

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_transfer_progress")
data class ChatTransferProgressEntity(
    @PrimaryKey val messageTimestamp: Long,
    val kind: String, // "download" | "upload"
    val percent: Int,
    val totalBytes: Long,
    val isPaused: Boolean,
    val updatedAt: Long = System.currentTimeMillis(),
    val metadataJson: String? = null
) {
    companion object {
        const val KIND_DOWNLOAD = "download"
        const val KIND_UPLOAD = "upload"
    }
}
