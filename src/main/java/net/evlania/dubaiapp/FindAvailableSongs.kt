/*
 * Collects every song except the one at currentIndex whose rating is not false, so unrated songs
 * count, with one lookup per song.
 */
package net.evlania.dubaiapp

private suspend fun PlayerActivity.findAvailableSongs(): List<SongInfo> {
    val availableSongs = mutableListOf<SongInfo>()
    for (i in songsList.indices) {
        if (i == currentIndex) continue
        val song = songsList[i]
        // Songs explicitly rated false are skipped
        if (favoriteMusicDao.getMusicRating(song.title, song.artist) != false) {
            availableSongs.add(song)
        }
    }
    return availableSongs
}
