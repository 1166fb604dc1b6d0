/*
 * Declares the Room queries over the videos table: a bulk insert that overwrites on conflict, full
 * or per-category reads with the newest first, a duration lookup by file path, and whole-table or
 * per-category deletes.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.VideoCacheEntity

@Dao
interface VideoCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(videos: List<VideoCacheEntity>)

    // Sorted by systemTimestamp, highest first
    @Query("SELECT * FROM videos ORDER BY systemTimestamp DESC")
    fun getAllVideos(): List<VideoCacheEntity>

    @Query("SELECT * FROM videos WHERE category = :category ORDER BY systemTimestamp DESC")
    fun getVideosByCategory(category: String): List<VideoCacheEntity>

    /**
     * Returns a non-null Double, so a path with no row comes back as 0.0 rather than null.
     */
    @Query("SELECT duration FROM videos WHERE filePath = :videoPath")
    fun getVideoDuration(videoPath: String): Double

    @Query("DELETE FROM videos")
    suspend fun clearAll()

    @Query("DELETE FROM videos WHERE category = :category")
    suspend fun deleteByCategory(category: String)
}
