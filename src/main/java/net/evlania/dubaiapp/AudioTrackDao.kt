/*
 * Stores and queries audio tracks in the Room table audio_tracks, keyed by url. Most list queries
 * put favorites first (true stored as 1 sorts before 0 in DESC), then higher rating, then either
 * newest receive date or lowest playlistOrder. The table is the only shared state. Single-row
 * updates match on url and silently change nothing when no row has that url.
 */
package net.evlania.dubaiapp

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AudioTrackDao {
    /**
     * For favorites A (rating 2) and B (rating 5), plus non-favorite C (rating 5), the order is B,
     * A, C; receiveDate only breaks ties.
     */
    @Query("SELECT * FROM audio_tracks ORDER BY isFavorite DESC, rating DESC, receiveDate DESC")
    suspend fun getAllTracksOrderedByDate(): List<AudioTrackEntity>

    @Query("SELECT * FROM audio_tracks WHERE isDownloaded = 1 ORDER BY isFavorite DESC, rating DESC, receiveDate DESC")
    suspend fun getAllDownloadedTracks(): List<AudioTrackEntity>

    /**
     * Same favorite and rating keys as the date query, but ties fall back to ascending
     * playlistOrder.
     */
    @Query("SELECT * FROM audio_tracks ORDER BY isFavorite DESC, rating DESC, playlistOrder ASC")
    suspend fun getAllTracksOrderedByPlaylist(): List<AudioTrackEntity>

    @Query("SELECT * FROM audio_tracks WHERE isFavorite = 1 ORDER BY playlistOrder ASC")
    suspend fun getFavoriteTracks(): List<AudioTrackEntity>

    /**
     * Favorite status plays no part here; with minRating 3, tracks rated 5 and 3 are returned and
     * a track rated 2 is not.
     */
    @Query("SELECT * FROM audio_tracks WHERE rating >= :minRating ORDER BY rating DESC, playlistOrder ASC")
    suspend fun getTracksByMinRating(minRating: Int): List<AudioTrackEntity>

    /**
     * url is the primary key, so at most one row matches; null when none does.
     */
    @Query("SELECT * FROM audio_tracks WHERE url = :url")
    suspend fun getTrack(url: String): AudioTrackEntity?

    @Query("SELECT * FROM audio_tracks WHERE senderUserId = :userId ORDER BY receiveDate DESC")
    suspend fun getTracksBySender(userId: String): List<AudioTrackEntity>

    /**
     * Matches query as a substring of either column; an empty query matches every row, since name
     * is never null, and any % or _ in query acts as a LIKE wildcard.
     */
    @Query("SELECT * FROM audio_tracks WHERE name LIKE '%' || :query || '%' OR senderName LIKE '%' || :query || '%' ORDER BY receiveDate DESC")
    suspend fun searchTracks(query: String): List<AudioTrackEntity>

    /**
     * REPLACE deletes any row with the same url before inserting, so every column takes the passed
     * entity's values, including defaults such as lastPosition 0.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrack(track: AudioTrackEntity)

    @Delete
    suspend fun deleteTrack(track: AudioTrackEntity)

    @Query("UPDATE audio_tracks SET lastPosition = :position WHERE url = :url")
    suspend fun updateLastPosition(url: String, position: Int)

    @Query("UPDATE audio_tracks SET isDownloaded = :isDownloaded WHERE url = :url")
    suspend fun updateDownloadStatus(url: String, isDownloaded: Boolean)

    @Query("DELETE FROM audio_tracks")
    suspend fun deleteAllTracks()

    @Query("UPDATE audio_tracks SET downloadProgress = :progress, isDownloading = :isDownloading WHERE url = :url")
    suspend fun updateDownloadProgress(url: String, progress: Float, isDownloading: Boolean)

    @Query("UPDATE audio_tracks SET isPlaying = :isPlaying WHERE url = :url")
    suspend fun updatePlayingState(url: String, isPlaying: Boolean)

    /**
     * Age is judged by timestamp, not receiveDate; downloaded rows are kept however old.
     */
    @Query("DELETE FROM audio_tracks WHERE isDownloaded = 0 AND timestamp < :date")
    suspend fun deleteOldUndownloadedTracks(date: Long)

    @Query("DELETE FROM audio_tracks WHERE url = :url")
    suspend fun deleteTrackByUrl(url: String)

    /**
     * All four columns are overwritten together, so passing null for a path clears the stored one.
     */
    @Query("UPDATE audio_tracks SET isDownloaded = :isDownloaded, localPath = :localPath, albumArtPath = :albumArtPath, duration = :duration WHERE url = :url")
    suspend fun updateDownloadInfo(url: String, isDownloaded: Boolean, localPath: String?, albumArtPath: String?, duration: Int)

    @Query("SELECT COUNT(*) FROM audio_tracks WHERE isDownloaded = 1")
    suspend fun getDownloadedTracksCount(): Int

    @Query("UPDATE audio_tracks SET isFavorite = :isFavorite WHERE url = :url")
    suspend fun updateFavorite(url: String, isFavorite: Boolean)

    @Query("UPDATE audio_tracks SET rating = :rating WHERE url = :url")
    suspend fun updateRating(url: String, rating: Int)

    @Query("UPDATE audio_tracks SET playlistOrder = :order WHERE url = :url")
    suspend fun updatePlaylistOrder(url: String, order: Int)

    @Query("SELECT COUNT(*) FROM audio_tracks WHERE isFavorite = 1")
    suspend fun getFavoriteTracksCount(): Int

    @Query("UPDATE audio_tracks SET senderName = :name, senderPhone = :phone, senderUserId = :userId WHERE url = :url")
    suspend fun updateSenderInfo(url: String, name: String?, phone: String?, userId: String?)
}
