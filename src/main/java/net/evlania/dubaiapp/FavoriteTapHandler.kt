/*
 * Turns taps on a favorite song card into actions. A long press asks the activity to download the
 * entity again and shows a toast. A short tap downloads it, publishes every favorite to
 * MusicRepository as SongInfo, and records the song in playback history with isPlaying true after
 * calling stopAllTracks. It then opens PlayerActivity at the song's position. Both handlers launch
 * in the given coroutine scope because the gesture callbacks themselves do not suspend.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity

// مدیریت لمس کارت موزیک در لیست علاقه‌مندی‌ها
class FavoriteTapHandler(
    private val coroutineScope: CoroutineScope,
    private val activity: FavoriteActivity,
    private val entity: FavoriteMusicEntity,
    private val context: android.content.Context,
    private val playbackHistoryDao: PlaybackHistoryDao
) : PointerInputEventHandler {

    // لمس طولانی: دانلود مجدد؛ لمس کوتاه: دانلود و پخش در PlayerActivity
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = {
                coroutineScope.launch {
                    activity.downloadMusic(entity)
                    // The toast runs after downloadMusic returns, since both run in order inside
                    // the same coroutine.
                    Toast.makeText(context, "در حال دانلود مجدد...", Toast.LENGTH_SHORT).show()
                }
            },
            onTap = {
                coroutineScope.launch {
                    activity.downloadMusic(entity)
                    val allFavorites = activity.favoriteMusicDao.getAllFavoritesAsList()
                    // indexOf matches by equals; if no element matches, index is -1 and is passed
                    // to PlayerActivity unchanged.
                    val index = allFavorites.indexOf(entity)
                    val songs = allFavorites.map {
                        // A song with no local path gets its download URL instead. The songs keep
                        // the order of allFavorites, so index points at the same song in both
                        // lists.
                        SongInfo(it.title, it.artist, it.localPath ?: it.downloadUrl, it.dateAdded.toString())
                    }
                    playbackHistoryDao.stopAllTracks()
                    playbackHistoryDao.insertOrUpdate(
                        PlaybackHistoryEntity(0, entity.title, entity.artist, entity.localPath ?: entity.downloadUrl, 0, 0, isPlaying = true)
                    )
                    // Set before startActivity so the list that current_index refers to is already
                    // in place.
                    MusicRepository.setSongs(songs)
                    val intent = Intent(context, PlayerActivity::class.java).apply {
                        putExtra("current_index", index)
                    }
                    context.startActivity(intent)
                }
            }
        )
    }
}
