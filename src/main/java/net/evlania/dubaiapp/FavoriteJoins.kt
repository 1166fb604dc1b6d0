package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity

// Joins between FavoriteActivity and the helpers written for it (names the activity calls them by).

/** The application object the favourites screen names. */
typealias MyApplication = DubaiApplication

/** Hands the favourites playlist to the player, which opens it by "current_index". */
@Suppress("RedundantSuspendModifier")
suspend fun DubaiApplication.setPlaylist(entities: List<PlaybackHistoryEntity>) {
    MusicRepository.setSongs(entities.map { SongInfo(it.title, it.artist, it.filePath, it.lastPlayedAt.toString()) })
}

fun DubaiApplication.getMusicService(): MusicService? = MusicService.running()

/** Shown on the main thread: the favourites screen calls it from its coroutines. */
fun DubaiApplication.showSnackbar(message: String) {
    android.os.Handler(android.os.Looper.getMainLooper()).post { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
}

/** Toggles the song the service holds (the favourites screen's tap on the current item). */
fun MusicService.playPause(item: PlaybackHistoryEntity, context: Context) = togglePlayPause()

val PlaybackHistoryEntity.positionMs: Long get() = lastPosition
val PlaybackHistoryEntity.localPath: String get() = filePath

/** A favourite as a playback-history row: its downloaded file if any, else its server URL. */
fun FavoriteMusicEntity.toPlaybackHistoryEntity(apiBaseUrl: String, assignedId: Long = 0, indexInTable: Int = 0) =
    PlaybackHistoryEntity(
        id = assignedId, title = title, artist = artist,
        filePath = localPath ?: if (downloadUrl.startsWith("http")) downloadUrl else apiBaseUrl + downloadUrl,
        lastPosition = lastPosition, duration = duration, isPlaying = false
    )

internal suspend fun downloadCoverImageWork(favorite: FavoriteMusicEntity, activity: FavoriteActivity) =
    activity.downloadFavoriteCover(favorite)

internal suspend fun syncOnStart(activity: FavoriteActivity) = syncFavoritesWork(activity, {}, activity)

internal suspend fun downloadMusicWork(favorite: FavoriteMusicEntity, activity: FavoriteActivity) =
    activity.downloadMusic(favorite, activity)

internal suspend fun progressUpdateJob(completed: java.util.concurrent.atomic.AtomicInteger, total: Int, activity: FavoriteActivity, updateProgress: (String) -> Unit) =
    activity.runProgressUpdates(completed, total, updateProgress)

internal suspend fun downloadJob(activity: FavoriteActivity, favorite: FavoriteMusicEntity, completed: java.util.concurrent.atomic.AtomicInteger, total: Int) =
    activity.downloadFavorite(favorite, completed, total)

suspend fun togglePlayback(activity: FavoriteActivity, favorite: FavoriteMusicEntity, context: Context, isPlaying: MutableState<Boolean>) =
    playFavoriteSong(activity, favorite, context, isPlaying)

suspend fun observeMusicCard(dao: PlaybackHistoryDao, favorite: FavoriteMusicEntity, isPlaying: MutableState<Boolean>) =
    pollMusicPlayingStatus(dao, favorite, isPlaying)

/** Removes a favourite (server, files, Room); onRemoved closes the dialog as deleteFavorite does. */
suspend fun deleteMusic(context: Context, favorite: FavoriteMusicEntity, activity: FavoriteActivity, onRemoved: () -> Unit) {
    val dialog = mutableStateOf(true)
    deleteFavorite(context, favorite, activity, dialog)
    if (!dialog.value) onRemoved()
}

/** The download-all button: sync with the server, then download every favourite with its cover. */
internal suspend fun runFavoriteDownload(
    activity: FavoriteActivity,
    context: Context,
    setDownloadingProgress: (String) -> Unit,
    setIsDownloading: (Boolean) -> Unit,
    setShowOverlay: (Boolean) -> Unit
) {
    try {
        setDownloadingProgress("در حال همگام\u200cسازی با سرور...")
        activity.syncFavoritesFromServer(context, setDownloadingProgress)
        setDownloadingProgress("در حال دانلود فایل\u200cهای جدید...")
        activity.downloadAllFavorites(setDownloadingProgress)
    } finally {
        setIsDownloading(false)
        setShowOverlay(false)
    }
}
