/*
 * Room DAO for the music_cache table, offering bulk insert, a live sorted list, prefix search,
 * deletion, clearing and counting.
 */
package net.evlania.dubaiapp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MusicCacheDao {
    /**
     * Rows that clash on a primary or unique key are overwritten, so re-inserting refreshes them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(songs: List<MusicCacheEntity>)

    @Query("SELECT * FROM music_cache ORDER BY artist ASC, title ASC")
    fun getAllMusic(): Flow<List<MusicCacheEntity>>

    @Query("DELETE FROM music_cache WHERE title = :title AND artist = :artist")
    suspend fun deleteByTitleAndArtist(title: String, artist: String)

    /**
     * Matches rows whose title or artist starts with the given text, returning at most 100 rows.
     */
    @Query("""
        SELECT * FROM music_cache 
        WHERE title LIKE :title || '%' 
        OR artist LIKE :artist || '%' 
        LIMIT 100
    """)
    suspend fun searchMusic(title: String, artist: String): List<MusicCacheEntity>

    @Query("SELECT * FROM music_cache")
    suspend fun getAllCachedMusic(): List<MusicCacheEntity>

    @Query("DELETE FROM music_cache")
    suspend fun clearCache()

    @Query("SELECT COUNT(*) FROM music_cache")
    suspend fun getCount(): Int
}
