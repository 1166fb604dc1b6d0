/*
 * Saves a song's position, duration and playing flag, keyed by title and artist.
 */
package net.evlania.dubaiapp

internal suspend fun updatePlaybackInDatabase(
    service: MusicService,
    song: SongInfo,
    position: Long,
    duration: Long,
    isPlaying: Boolean
) {
    service.playbackHistoryDao.updatePlaybackPosition(song.title, song.artist, position, duration, isPlaying)
}
