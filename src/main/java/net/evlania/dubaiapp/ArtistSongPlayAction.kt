/*
 * Callable action that plays one song from a list by updating the activity's current index and
 * song, then handing the whole list to the music service.
 */
package net.evlania.dubaiapp

class ArtistSongPlayAction(
    private val songs: List<SongInfo>,
    private val song: SongInfo,
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        // indexOf compares by equality and returns the first match, so a duplicated song starts
        // from its first position.
        val index = songs.indexOf(song)
        // A song that is not in the list does nothing.
        if (index != -1) {
            activity.currentIndex = index
            activity.setCurrentSongInfo(songs[index])
            // Skipped when the service is null, though the activity's index and song have already
            // changed.
            activity.musicService?.setupPlaylist(songs, index)
        }
    }
}
