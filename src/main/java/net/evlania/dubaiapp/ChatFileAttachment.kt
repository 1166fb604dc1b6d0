/*
 * Holds the metadata for one chat file attachment. Only url, fileName, mimeType and caption are
 * required, and every other field defaults to empty, zero or false.
 */
package net.evlania.dubaiapp

/**
 * Data-class equality compares all fields, including the waveform list.
 */
data class ChatFileAttachment(
    val url: String,
    val fileName: String,
    val mimeType: String,
    val caption: String,
    val isVideoNote: Boolean = false,
    val fileSize: Long = 0L,
    val sha256: String = "",
    val chunkSize: Long = 0L,
    val totalChunks: Int = 0,
    val chunkPath: String = "",
    val manifestPath: String = "",
    val manifestFileName: String = "",
    val waveform: List<Int> = emptyList(),
    val thumb: String = "",
    val photo: Boolean = false,
    val fileToken: String = "",
    val publisherName: String = "",
    val publisherUsername: String = "",
    val duration: Long = 0L,
    val isVoiceMessage: Boolean = false,
    val isForwarded: Boolean = false,
    val viewOnce: Boolean = false,
    val viewOnceKey: String = "",
    val viewOnceIv: String = ""
)
