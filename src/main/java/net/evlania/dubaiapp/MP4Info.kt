/*
 * Describes one MP4 video with paths, size, duration and metadata; every field defaults to empty
 * or zero, so partial data still constructs.
 */
package net.evlania.dubaiapp

data class MP4Info(
    val id: String = "",
    val title: String = "",
    val filePath: String = "",
    val coverPath: String = "",
    val fileSize: Long = 0,
    val duration: Double = 0.0,
    val addedDate: String = "",
    val bitrate: Int = 0,
    val format: String = "",
    val filename: String = "",
    val seriesName: String = "", // فقط إذا كان مسلسل
    val episodeNumber: Int = 0 // فقط إذا كان مسلسل
)
