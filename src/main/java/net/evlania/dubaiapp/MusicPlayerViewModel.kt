/*
 * Holds the playback-history row that the DAO reports as currently playing and exposes it to the
 * player screen as a read-only StateFlow. Observers see null until a read finishes, and the
 * factory builds the model around a given DAO.
 */
package net.evlania.dubaiapp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity

/** The track that playback history marks as playing, read on each call. */
class MusicPlayerViewModel(private val playbackHistoryDao: PlaybackHistoryDao) : ViewModel() {
    private val _currentlyPlaying = MutableStateFlow<PlaybackHistoryEntity?>(null)
    val currentlyPlaying: StateFlow<PlaybackHistoryEntity?> = _currentlyPlaying.asStateFlow()

    /**
     * Nothing is read until this is called; each call starts its own read, and whichever read
     * finishes last sets the value.
     */
    fun getCurrentlyPlaying() {
        viewModelScope.launch {
            _currentlyPlaying.value = playbackHistoryDao.getCurrentlyPlayingTrack()
        }
    }
}

class MusicPlayerViewModelFactory(private val playbackHistoryDao: PlaybackHistoryDao) : ViewModelProvider.Factory {
    /**
     * Returns a MusicPlayerViewModel whatever class is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MusicPlayerViewModel(playbackHistoryDao) as T
}
