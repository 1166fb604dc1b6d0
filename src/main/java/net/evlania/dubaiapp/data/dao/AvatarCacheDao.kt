/*
 * Room data access for the avatar_cache table, with one row per string key that can be written,
 * read, re-stamped through lastValidatedAt, or removed.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.data.model.AvatarCacheEntity

@Dao
interface AvatarCacheDao {
    /**
     * REPLACE means a later upsert with an existing key overwrites that whole row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: AvatarCacheEntity)

    @Query("SELECT * FROM avatar_cache WHERE `key` = :key LIMIT 1")
    suspend fun get(key: String): AvatarCacheEntity?

    @Query("UPDATE avatar_cache SET lastValidatedAt = :ts WHERE `key` = :key")
    suspend fun touch(key: String, ts: Long)

    @Query("DELETE FROM avatar_cache WHERE `key` = :key")
    suspend fun delete(key: String)
}
