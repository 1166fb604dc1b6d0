/*
 * Saves a song's position and duration and always records it as playing.
 */
package net.evlania.dubaiapp

internal suspend fun updateStatusPlaybackPosition(
    service: MusicService,
    song: SongInfo,
    position: Long,
    duration: Long
) {
    service.playbackHistoryDao.updatePlaybackPosition(song.title, song.artist, position, duration, true)
}
