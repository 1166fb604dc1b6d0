/*
 * Immutable record of one audio file's name and playback state.
 */
package net.evlania.dubaiapp

import java.io.File

data class AudioFile(
    val file: File,
    val name: String,
    val duration: Long = 0,
    val isPlaying: Boolean = false,
    val currentPosition: Long = 0
)
