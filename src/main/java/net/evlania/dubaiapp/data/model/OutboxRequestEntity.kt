/*
 * Stores a queued HTTP request as a Room row, with its retry count, last error and creation time.
 */
package net.evlania.dubaiapp.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index rejects a second row with the same non-null dedupKey; SQLite lets null keys
 * repeat.
 */
@Entity(
    tableName = "outbox_queue",
    indices = [Index(value = ["dedupKey"], unique = true)]
)
data class OutboxRequestEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val method: String,
    val url: String,
    val body: String,
    val kind: String,
    val dedupKey: String? = null,
    val needsAuth: Boolean = true,
    val retryCount: Int = 0,
    val lastError: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
