package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

/** Checks whether the current song is already in favorites. If yes, shows the remove dialog; otherwise, adds it. */
internal class UnlikeCheckRoutine(
    private val activity: PlayerActivity,
    private val showUnlikeDialog: MutableState<Boolean>,
    private val ratingState: MutableState<Boolean?>
) {
    suspend fun run() {
        val currentTitle = activity.currentSongInfo?.title ?: ""
        val currentArtist = activity.currentSongInfo?.artist ?: ""
        val isFav = activity.favoriteMusicDao.isFavorite(currentTitle, currentArtist)
        // A favorite is not removed here; the dialog asks first. Otherwise the song is liked at
        // once.
        if (isFav) {
            showUnlikeDialog.value = true
        } else {
            activity.handleLike(true)
            ratingState.value = true
        }
    }
}
