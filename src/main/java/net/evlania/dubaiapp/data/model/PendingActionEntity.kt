/*
 * Room row that stores one queued action as a JSON string, stamped with its creation time in
 * milliseconds.
 */
package net.evlania.dubaiapp.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pending_actions")
data class PendingActionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val actionJson: String,
    val createdAt: Long = System.currentTimeMillis()
)
