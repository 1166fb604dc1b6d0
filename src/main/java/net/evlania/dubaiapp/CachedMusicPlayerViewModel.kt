/*
 * Exposes a cached song list and the current track to observers as read-only StateFlows. On
 * creation it starts collecting the music cache DAO's flow, so songs follows whatever that flow
 * emits, while cacheSongs writes into the same cache. The current track starts as null and is
 * loaded only when getCurrentlyPlaying is called.
 */
package net.evlania.dubaiapp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao
import net.evlania.dubaiapp.data.model.PlaybackHistoryEntity

class CachedMusicPlayerViewModel(
    private val playbackHistoryDao: PlaybackHistoryDao,
    private val musicCacheDao: MusicCacheDao
) : ViewModel() {

    private val _currentTrack = MutableStateFlow<PlaybackHistoryEntity?>(null)
    val currentlyPlaying: StateFlow<PlaybackHistoryEntity?> = _currentTrack.asStateFlow()

    private val _songs = MutableStateFlow<List<SongInfo>>(emptyList())
    val songs: StateFlow<List<SongInfo>> = _songs.asStateFlow()

    init {
        loadSongsFromCache()
    }

    fun getCurrentlyPlaying() {
        viewModelScope.launch {
            val track = playbackHistoryDao.getCurrentlyPlayingTrack()
            // A null result from the DAO clears the exposed track.
            _currentTrack.value = track
        }
    }

    fun cacheSongs(songs: List<SongInfo>) {
        viewModelScope.launch {
            val entities = songs.map {
                MusicCacheEntity(
                    title = it.title,
                    artist = it.artist,
                    filePath = it.filePath,
                    serverDate = it.addedDate,
                    systemTimestamp = System.currentTimeMillis()
                )
            }
            // Clearing before inserting leaves only this batch cached, and an empty list empties
            // the cache.
            musicCacheDao.clearCache()
            musicCacheDao.insertAll(entities)
        }
    }

    private fun loadSongsFromCache() {
        viewModelScope.launch {
            // This collect runs until viewModelScope is cancelled, mapping serverDate back to
            // addedDate.
            musicCacheDao.getAllMusic().collect { entities ->
                _songs.value = entities.map {
                    SongInfo(
                        title = it.title,
                        artist = it.artist,
                        filePath = it.filePath,
                        addedDate = it.serverDate
                    )
                }
            }
        }
    }
}
