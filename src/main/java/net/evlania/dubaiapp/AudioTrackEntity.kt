/*
 * Defines one row of audio_tracks: a track keyed by its url, with download, playback, rating,
 * playlist and sender fields. Defaults fill omitted values at construction.
 */
package net.evlania.dubaiapp

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * cacheKey, receiveDate and receiveDateFormatted are computed whenever they are omitted, so copy()
 * keeps the old values. The two dates read the clock separately, and the formatted one uses the
 * default locale.
 */
@Entity(tableName = "audio_tracks")
data class AudioTrackEntity(
    @PrimaryKey
    val url: String,
    val fileName: String,
    val localPath: String?,
    val albumArtPath: String?,
    val duration: Int,
    val isDownloaded: Boolean,
    val lastPosition: Int = 0,
    val name: String,
    val timestamp: Long,
    val cacheKey: String = UUID.randomUUID().toString(),
    val downloadProgress: Float = 0f,
    val isPlaying: Boolean = false,
    val isDownloading: Boolean = false,
    val isFavorite: Boolean = false,
    val rating: Int = 0,
    val playlistOrder: Int = 0,
    val senderName: String? = null,
    val senderPhone: String? = null,
    val senderUserId: String? = null,
    val receiveDate: Long = System.currentTimeMillis(),
    val receiveDateFormatted: String = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        .format(Date())
)
