/*
 * Room DAO for the favorite_music table, plus one read of disliked_songs. Suspend methods give
 * single reads and writes, and the Flow methods re-run their query whenever favorite_music
 * changes. Most single-row operations select the row by title and artist. Writers fill in local
 * file paths and playback progress on rows that already exist, and the Flow readers let the UI
 * react when a favorite or its rating changes.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.evlania.dubaiapp.DislikedSong
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

/**
 * Rows are matched by title plus the artist column; every artist parameter below binds to
 * artist.
 */
@Dao
interface FavoriteMusicDao {

    /**
     * Emits the whole table sorted by title, and emits again after every write to favorite_music.
     */
    @Query("SELECT * FROM favorite_music ORDER BY title ASC")
    fun getAllFavorites(): Flow<List<FavoriteMusicEntity>>

    /**
     * Runs the same query as getAllFavorites but returns one snapshot instead of a stream.
     */
    @Query("SELECT * FROM favorite_music ORDER BY title ASC")
    suspend fun getAllFavoritesAsList(): List<FavoriteMusicEntity>

    @Query("SELECT * FROM disliked_songs")
    suspend fun getAllDislikedSongs(): List<DislikedSong>

    /**
     * If the new row clashes with an existing row on a key or unique constraint, the existing row
     * is deleted and this one is written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(music: FavoriteMusicEntity)

    @Delete
    suspend fun removeFavorite(music: FavoriteMusicEntity)

      /**
       * Deletes every row with this title and artist pair; no match is a no-op.
       */
      @Query("DELETE FROM favorite_music WHERE title = :title AND artist = :artist")
    suspend fun removeByTitleAndArtist(title: String, artist: String)

    /**
     * EXISTS yields 1 or 0, so a missing row gives false, never null.
     */
    @Query(
        """
        SELECT EXISTS (
            SELECT 1 FROM favorite_music 
            WHERE title = :title AND artist = :artist
        )
        """
    )
    suspend fun isFavorite(title: String, artist: String): Boolean
    
    // Flow-based method for real-time UI updates
    @Query(
        """
        SELECT EXISTS (
            SELECT 1 FROM favorite_music 
            WHERE title = :title AND artist = :artist
        )
        """
    )
    fun observeFavorite(title: String, artist: String): Flow<Boolean>

    /**
     * UPDATE never inserts. If no row has this title and artist, nothing changes and no error is
     * raised.
     */
    @Query("UPDATE favorite_music SET localPath = :localPath WHERE title = :title AND artist = :artist")
    suspend fun updateLocalPath(title: String, artist: String, localPath: String)

    /**
     * Position and duration are written together in one statement, so the two always come from the
     * same call.
     */
    @Query("UPDATE favorite_music SET lastPosition = :position, duration = :duration WHERE title = :title AND artist = :artist")
    suspend fun updatePlaybackPosition(title: String, artist: String, position: Long, duration: Long)

    /**
     * Like updateLocalPath, this does nothing when no row matches.
     */
    @Query("UPDATE favorite_music SET coverLocalPath = :coverLocalPath WHERE title = :title AND artist = :artist")
    suspend fun updateCoverLocalPath(title: String, artist: String, coverLocalPath: String)

    /**
     * Reads the coverLocalPath column; null when no row matches.
     */
    @Query("SELECT coverLocalPath FROM favorite_music WHERE title = :title AND artist = :artist")
    suspend fun getCoverLocalPath(title: String, artist: String): String?

    @Query("SELECT localPath FROM favorite_music WHERE title = :title AND artist = :artist")
    suspend fun getLocalPath(title: String, artist: String): String?

    @Query("SELECT lastPosition FROM favorite_music WHERE title = :title AND artist = :artist")
    suspend fun getLastPosition(title: String, artist: String): Long?

    @Query("SELECT duration FROM favorite_music WHERE title = :title AND artist = :artist")
    suspend fun getDuration(title: String, artist: String): Long?
      
    @Query("SELECT isLiked FROM favorite_music WHERE title = :title AND artist = :artist LIMIT 1")
    /**
     * The song's rating: true liked, false disliked, null when it was never rated.
     */
    suspend fun getMusicRating(title: String, artist: String): Boolean?
    
    @Query("""
        SELECT COALESCE((
            SELECT isLiked FROM favorite_music 
            WHERE title = :title AND artist = :artist LIMIT 1
        ), 0)
    """)
    /**
     * COALESCE turns both a missing row and a null isLiked into 0. This Flow therefore emits false
     * for disliked and unrated songs alike, while getMusicRating keeps null apart.
     */
    fun observeMusicRating(title: String, artist: String): Flow<Boolean>

  }
