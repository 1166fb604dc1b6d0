/*
 * Saves and reads where each song was left. Inserts replace the existing row on conflict. Lookups
 * return the row with the newest lastPlayedAt. Every update matches all rows that share the given
 * title and artist.
 */
package net.evlania.dubaiapp.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity

/**
 * Where each song was left, keyed in practice by title and artist; at most one row is playing.
 */
@Dao
interface PlaybackHistoryDao {

    /**
     * An id of 0 is bound as NULL, so the database generates the id. The Long returned is that row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(history: PlaybackHistoryEntity): Long

    @Query("SELECT * FROM playback_history WHERE title = :title AND artist = :artist ORDER BY lastPlayedAt DESC LIMIT 1")
    suspend fun getPlaybackHistory(title: String, artist: String): PlaybackHistoryEntity?

    @Query("SELECT * FROM playback_history WHERE isPlaying = 1 ORDER BY lastPlayedAt DESC LIMIT 1")
    suspend fun getCurrentlyPlayingTrack(): PlaybackHistoryEntity?

    @Query("UPDATE playback_history SET isPlaying = 0 WHERE isPlaying = 1")
    suspend fun stopAllTracks()

    /**
     * Sets the flag on the matching rows only and does not clear other rows. Call stopAllTracks
     * first to keep a single playing row. Nothing changes when no row matches.
     */
    @Query("UPDATE playback_history SET isPlaying = :isPlaying, lastPlayedAt = :now WHERE title = :title AND artist = :artist")
    suspend fun updatePlaybackStatus(title: String, artist: String, isPlaying: Boolean, now: Long = System.currentTimeMillis())

    /**
     * Changes no row for a song that was never inserted, so call insertOrUpdate first for a new
     * song.
     */
    @Query("UPDATE playback_history SET lastPosition = :position, duration = :duration, isPlaying = :isPlaying, lastPlayedAt = :now WHERE title = :title AND artist = :artist")
    suspend fun updatePlaybackPosition(title: String, artist: String, position: Long, duration: Long, isPlaying: Boolean, now: Long = System.currentTimeMillis())
}
