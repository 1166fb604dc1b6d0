/*
 * Records sent media by content. insertIfMissing adds first uses, bumpUsage counts repeat uses,
 * and queries list rows by lastUsed, newest first.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.evlania.dubaiapp.data.model.RecentMediaEntity

/**
 * Recently sent stickers and GIFs, most recently used first.
 */
@Dao
interface RecentMediaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<RecentMediaEntity>)

    /**
     * clear and insertAll run in one transaction, so if the insert fails, the old rows stay in
     * place and the table is not left empty.
     */
    @Transaction
    suspend fun replaceAll(items: List<RecentMediaEntity>) {
        clear()
        insertAll(items)
    }

    @Query("SELECT * FROM recent_media ORDER BY lastUsed DESC LIMIT :limit")
    suspend fun getRecent(limit: Int): List<RecentMediaEntity>

    @Query("SELECT COUNT(*) FROM recent_media")
    suspend fun count(): Int

    @Query("SELECT * FROM recent_media ORDER BY lastUsed DESC")
    suspend fun getAllForBackup(): List<RecentMediaEntity>

    /**
     * A new row starts with useCount 1. A row that conflicts with an existing one is skipped, not
     * replaced.
     */
    @Query("INSERT OR IGNORE INTO recent_media (content, type, previewUrl, lastUsed, useCount) VALUES (:content, :type, :previewUrl, :ts, 1)")
    suspend fun insertIfMissing(content: String, type: String, previewUrl: String, ts: Long)

    /**
     * Returns the number of rows changed. A result of 0 means no row has this content, so
     * insertIfMissing is needed to record it.
     */
    @Query("UPDATE recent_media SET lastUsed = :ts, useCount = useCount + 1, previewUrl = :previewUrl WHERE content = :content")
    suspend fun bumpUsage(content: String, previewUrl: String, ts: Long): Int

    @Query("DELETE FROM recent_media WHERE content = :content")
    suspend fun delete(content: String)

    @Query("DELETE FROM recent_media")
    suspend fun clear()
}
