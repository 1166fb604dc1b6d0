/*
 * Declares the Room table music_cache, one row per cached media file with its title, artist, local
 * file path and server date; all other columns are nullable and default to null, so only those
 * four must be given.
 */
package net.evlania.dubaiapp

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert; systemTimestamp is read from the clock when the
 * object is built, not when it is stored.
 */
@Entity(tableName = "music_cache")
data class MusicCacheEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val title: String,
    val artist: String,
    val filePath: String,
    val serverDate: String,
    val systemTimestamp: Long = System.currentTimeMillis(),

    val format: String? = null,
    val album: String? = null,
    val genre: String? = null,
    val bitrate: Int? = null,
    val length: Double? = null,
    val filename: String? = null,
    val filesize: Long? = null,
    val coverPath: String? = null,
    val hasCover: Boolean? = null,
    val fileType: String? = null,
    val category: String? = null,
    val description: String? = null,
    val director: String? = null,
    val cast: String? = null,
    val releaseYear: String? = null,
    val resolution: String? = null,
    val languages: String? = null,
    val subtitles: String? = null,
    val subCategory: String? = null,
    val rating: Int? = null,
    val contentRating: String? = null,
    val tags: String? = null,
    val composer: String? = null,
    val sampleRate: Int? = null,
    val lyrics: String? = null,
    val language: String? = null,
    val trackNumber: Int? = null
)
