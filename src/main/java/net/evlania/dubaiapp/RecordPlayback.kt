/*
 * Records a song as now playing: the DAO's stop-all call runs first, then a history row copied
 * from the song, with isPlaying true, is inserted or updated.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity

suspend fun recordPlayback(database: AppDatabase, song: SongInfo) {
    database.playbackHistoryDao().stopAllTracks()

    val playbackHistory = PlaybackHistoryEntity(
        0L,
        title = song.title,
        artist = song.artist,
        filePath = song.filePath,
        0L,
        0L,
        isPlaying = true
    )

    database.playbackHistoryDao().insertOrUpdate(playbackHistory)
}
