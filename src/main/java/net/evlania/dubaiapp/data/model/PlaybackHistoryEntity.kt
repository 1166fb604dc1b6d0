/*
 * Room row recording one played file with its resume position, duration and the time it was last
 * played.
 */
package net.evlania.dubaiapp.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign the key on insert.
 */
@Entity(tableName = "playback_history")
data class PlaybackHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,

    val title: String,
    val artist: String,

    val filePath: String,

    // Resume position
    val lastPosition: Long = 0L,

    // Track duration
    val duration: Long = 0L,

    val lastPlayedAt: Long = System.currentTimeMillis(),

    val isPlaying: Boolean
)
