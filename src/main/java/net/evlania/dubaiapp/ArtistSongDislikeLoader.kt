/*
 * Sets Compose dislike state from the song's stored rating, which is looked up by title and
 * artist.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadArtistSongDislike(
    database: AppDatabase,
    song: SongInfo,
    isDisliked: MutableState<Boolean>
) {
    val rating = database.favoriteMusicDao().getMusicRating(song.title, song.artist)
    // Only an explicit false rating counts as disliked.
    val disliked = rating == false
    isDisliked.value = disliked
}
