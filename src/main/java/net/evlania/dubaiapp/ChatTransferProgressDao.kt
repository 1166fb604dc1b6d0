/*
 * Declares the Room queries for the chat_transfer_progress table, keyed by message timestamp: one
 * upsert, three reads, two updates and two deletes, all suspending. The update queries only change
 * rows that already exist, so a row has to be written by upsert first.
 */
package net.evlania.dubaiapp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChatTransferProgressDao {
    /**
     * REPLACE overwrites the whole row on a repeated messageTimestamp, so every stored field takes
     * the new entity's value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(progress: ChatTransferProgressEntity)

    @Query("SELECT * FROM chat_transfer_progress WHERE messageTimestamp = :timestamp LIMIT 1")
    suspend fun getByTimestamp(timestamp: Long): ChatTransferProgressEntity?

    @Query("SELECT * FROM chat_transfer_progress")
    suspend fun getAll(): List<ChatTransferProgressEntity>

    @Query("SELECT * FROM chat_transfer_progress WHERE kind = :kind")
    suspend fun getAllByKind(kind: String): List<ChatTransferProgressEntity>

    @Query("UPDATE chat_transfer_progress SET percent = :percent, totalBytes = :totalBytes, isPaused = :isPaused, updatedAt = :updatedAt WHERE messageTimestamp = :timestamp")
    suspend fun updateProgress(timestamp: Long, percent: Int, totalBytes: Long, isPaused: Boolean, updatedAt: Long = System.currentTimeMillis())

    /**
     * Rows already at 100 percent keep their isPaused and updatedAt values.
     */
    @Query("UPDATE chat_transfer_progress SET isPaused = 1, updatedAt = :updatedAt WHERE percent < 100")
    suspend fun markAllPaused(updatedAt: Long = System.currentTimeMillis())

    @Query("DELETE FROM chat_transfer_progress WHERE messageTimestamp = :timestamp")
    suspend fun deleteByTimestamp(timestamp: Long)

    @Query("DELETE FROM chat_transfer_progress")
    suspend fun deleteAll()
}
