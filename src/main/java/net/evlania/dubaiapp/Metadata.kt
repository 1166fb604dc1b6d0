/*
 * Holds one item's descriptive fields as read-only properties, each nullable so that any of them
 * can be absent.
 */
package net.evlania.dubaiapp

/**
 * As a data class, its equality, hashing, toString and copy cover all thirty-one constructor
 * properties, and the four list fields are compared by their contents.
 */
data class Metadata(
    val title: String?,
    val artist: String?,
    val file_path: String?,
    val format: String?,
    val album: String?,
    val genre: List<String>?,
    val bitrate: Int?,
    val length: Double?,
    val added_date: String?,
    val filename: String?,
    val filesize: Long?,
    val cover_path: String?,
    val has_cover: Boolean?,
    val file_type: String?,
    val category: String?,
    val description: String?,
    val director: String?,
    val cast: List<String>?,
    val release_year: String?,
    val resolution: String?,
    val languages: List<String>?,
    val subtitles: List<String>?,
    val sub_category: String?,
    val rating: Int?,
    val content_rating: String?,
    val tags: List<String>?,
    val composer: String?,
    val sample_rate: Int?,
    val lyrics: String?,
    val language: String?,
    val track_number: Int?
)
