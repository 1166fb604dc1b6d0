/*
 * Holds a parsed response: a status, a message and a nullable list of videos.
 */
package net.evlania.dubaiapp

data class VideoResponse(
    val status: String?,
    val message: String?,
    val videos: List<MP4Info>?
)
