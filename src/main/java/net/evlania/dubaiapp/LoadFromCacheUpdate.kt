/*
 * Replaces the song list's contents with the sorted cache and shows a short toast with a count.
 */
package net.evlania.dubaiapp

import android.widget.Toast

internal fun loadFromCacheUpdate(
    songs: MutableList<SongInfo>,
    sortedCache: List<SongInfo>,
    activity: MusicPlayerActivity,
    cachedSongs: List<MusicCacheEntity>
) {
    songs.clear()
    songs.addAll(sortedCache)

    // The count comes from cachedSongs, not from sortedCache.
    Toast.makeText(activity, "تعداد ${cachedSongs.size} موزیک از حافظه لود شد", Toast.LENGTH_SHORT)
        .show()
}
