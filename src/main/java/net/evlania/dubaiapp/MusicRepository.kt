package net.evlania.dubaiapp

/** The song list handed to the player screen by the screens that start it with "current_index". */
object MusicRepository {
    var songs: List<SongInfo> = emptyList()
        private set

    fun setSongs(list: List<SongInfo>) {
        songs = list.toList()
    }
}
