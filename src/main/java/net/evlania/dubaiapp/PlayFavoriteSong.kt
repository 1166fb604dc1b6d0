/*
 * Publishes all favorites to MusicRepository, flips the shared isPlaying state, and sends
 * MusicService a PLAY or PAUSE command. The command carries the song's details and its index in
 * that list. It suspends on the database read, so callers must run it in a coroutine.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

// یک تابع کمکی برای مدیریت پخش موزیک در پسزمینه
suspend fun playFavoriteSong(
    activity: FavoriteActivity,
    entity: FavoriteMusicEntity,
    context: Context,
    isPlaying: MutableState<Boolean>
) {
    val allFavorites = activity.favoriteMusicDao.getAllFavoritesAsList()
    // Yields -1 when the entity has no equal element in the list.
    val index = allFavorites.indexOf(entity)
    val songs = allFavorites.map {
        SongInfo(it.title, it.artist, it.localPath ?: it.downloadUrl, it.dateAdded.toString())
    }
    MusicRepository.setSongs(songs)

    // Flipped before the intent is built, so the command reflects the new state: false becomes
    // true and PLAY is sent.
    isPlaying.value = !isPlaying.value

    val serviceIntent = Intent(context, MusicService::class.java).apply {
        action = "PLAY_PAUSE_ACTION"
        putExtra("COMMAND", if (isPlaying.value) "PLAY" else "PAUSE")
        putExtra("song_title", entity.title)
        putExtra("song_artist", entity.artist)
        putExtra("song_path", entity.localPath ?: entity.downloadUrl)
        putExtra("current_index", index)
    }
    context.startService(serviceIntent)
}
