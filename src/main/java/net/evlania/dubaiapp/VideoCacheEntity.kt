/*
 * Holds one cached video's metadata as an immutable value: file and cover locations, size,
 * duration, dates, episode numbering and descriptive text fields, with every property defaulting
 * to zero, an empty string or false.
 */
package net.evlania.dubaiapp

/**
 * Because every property has a default, callers can supply any subset by name. Pairs such as
 * duration/length and coverPath/cover_path are independent properties, so setting one leaves the
 * other at its default. Equality and copy() cover all properties.
 */
data class VideoCacheEntity(
    val id: Long = 0,
    val title: String = "",
    val filePath: String = "",
    val coverPath: String = "",
    val fileSize: Long = 0,
    val duration: Double = 0.0,
    val addedDate: String = "",
    val bitrate: Int = 0,
    val format: String = "",
    val filename: String = "",
    val serverDate: String = "",
    val systemTimestamp: Long = 0,
    val series_name: String = "",
    val season_number: Int = 0,
    val episode_number: Int = 0,
    val episode_title: String = "",
    val mongoId: String = "",
    val album: String = "",
    val artist: String = "",
    val length: Double = 0.0,
    val cover_path: String = "",
    val has_cover: Boolean = false,
    val cast: String = "",
    val category: String = "",
    val content_rating: String = "",
    val description: String = "",
    val director: String = "",
    val file_type: String = "",
    val genre: String = "",
    val languages: String = "",
    val rating: Float = 0f,
    val release_year: Int = 0,
    val resolution: String = "",
    val sub_category: String = "",
    val subtitles: String = "",
    val tags: String = ""
)
