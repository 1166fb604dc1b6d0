/*
 * Looks up a cached track by partial title and artist match and returns the first hit, or null
 * when nothing matches.
 */
package net.evlania.dubaiapp.ui.theme

import net.evlania.dubaiapp.MusicCacheDao
import net.evlania.dubaiapp.MusicCacheEntity

internal suspend fun searchMusicCacheResult(
    musicCacheDao: MusicCacheDao,
    title: String,
    artist: String
): MusicCacheEntity? {
    // Each value is wrapped as a substring pattern, so "Song" becomes "%Song%".
    val cleanTitle = "%$title%"
    val cleanArtist = "%$artist%"
    val searchResults = musicCacheDao.searchMusic(cleanTitle, cleanArtist)
    return searchResults.firstOrNull()
}
