/*
 * Marks a track as not downloaded across UI state, database and held entity.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private suspend fun markNotDownloaded(
    audioDao: AudioTrackDao,
    url: String,
    isDownloaded: MutableState<Boolean>,
    audioTrack: MutableState<AudioTrackEntity?>
) {
    isDownloaded.value = false
    audioDao.updateDownloadStatus(url, false)
    // A null track stays null.
    audioTrack.value = audioTrack.value?.copy(isDownloaded = false)
}
