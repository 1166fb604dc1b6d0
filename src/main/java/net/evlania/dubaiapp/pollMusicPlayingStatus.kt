/*
 * Copies the stored play flag for one favorite into isPlaying once per second, with no exit
 * condition. It ends only when the calling coroutine is cancelled at delay.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity

suspend fun pollMusicPlayingStatus(
    dao: PlaybackHistoryDao,
    favorite: FavoriteMusicEntity,
    isPlaying: MutableState<Boolean>
) {
    while (true) {
        // استفاده از متدی که PlaybackHistoryDao ارائه می‌دهد
        val playing = dao.getPlaybackHistory(favorite.title, favorite.artist)?.isPlaying
        // A missing history row or a null flag both count as not playing.
        isPlaying.value = playing ?: false
        delay(1000)
    }
}
