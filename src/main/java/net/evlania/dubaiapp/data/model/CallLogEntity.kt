/*
 * Records one call's remote party, direction, video flag, status and start time; end time and
 * duration default to 0 until set.
 */
package net.evlania.dubaiapp.data.model

data class CallLogEntity(
    val id: Long = 0,
    val callId: String,
    val remoteMobile: String,
    val remoteName: String,
    val remoteAvatar: String = "",
    val isIncoming: Boolean,
    val isVideo: Boolean,
    val callStatus: String,
    val startTime: Long,
    val endTime: Long = 0L,
    val duration: Long = 0L
)
