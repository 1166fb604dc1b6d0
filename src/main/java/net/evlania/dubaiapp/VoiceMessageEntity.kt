package net.evlania.dubaiapp

import java.util.UUID

/**
 * Metadata of a voice message exchanged between a sender and a receiver.
 */
data class VoiceMessageEntity(
    val id: Long = 0,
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
    val senderUsername: String,
    val senderMobile: String,
    val receiverUsername: String,
    val receiverMobile: String,
    val isPlaying: Boolean = false,
    val messageStatus: Int = 0,
    val downloadProgress: Float = 0f,
    val fileSize: Long = 0,
    val mimeType: String? = null,
    val lastPlayed: Long? = null,
    val totalPlays: Int = 0,
    val isFavorite: Boolean = false,
    val playSpeed: Float = 1.0f,
    val backgroundColor: String? = null
)
