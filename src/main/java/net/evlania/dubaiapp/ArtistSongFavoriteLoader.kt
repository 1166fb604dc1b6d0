/*
 * Looks up whether a song is a favorite by title and artist, and stores the answer in the given
 * Compose state.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadArtistSongFavorite(
    database: AppDatabase,
    song: SongInfo,
    isFavorite: MutableState<Boolean>
) {
    val favorite = database.favoriteMusicDao().isFavorite(song.title, song.artist)
    isFavorite.value = favorite
}
