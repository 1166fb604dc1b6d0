/*
 * Replaces the displayed song list with a new one, logs the size change and the newest title, then
 * shows one toast that sums up the added and deleted counts. Any Exception inside is logged and
 * shown as an error toast instead of propagating.
 */
package net.evlania.dubaiapp

import android.util.Log
import android.widget.Toast

internal fun applyCacheUpdate(
    songs: MutableList<SongInfo>,
    newSongList: List<SongInfo>,
    deletedSongs: List<MusicCacheEntity>,
    addedSongs: List<SongInfo>,
    activity: MusicPlayerActivity
) {
    try {
        // The size is read before clear so the log can show both the old and new counts.
        val oldSize = songs.size
        songs.clear()
        songs.addAll(newSongList)
        val newSize = newSongList.size
        // Diagnostic: log the newest title
        val newest0 = newSongList.firstOrNull()?.title
        Log.d("MusicDebug", "🔄 Replaced list: $oldSize → $newSize (newest [0]=$newest0)")

        // Show summary of changes
        if (deletedSongs.isNotEmpty() && addedSongs.isNotEmpty()) {
            Toast.makeText(
                activity,
                "${addedSongs.size} موزیک جدید اضافه و ${deletedSongs.size} موزیک حذف شد",
                Toast.LENGTH_SHORT
            ).show()
        } else if (deletedSongs.isNotEmpty()) {
            Toast.makeText(
                activity,
                "${deletedSongs.size} موزیک حذف شد",
                Toast.LENGTH_SHORT
            ).show()
        } else if (addedSongs.isNotEmpty()) {
            Toast.makeText(
                activity,
                "${addedSongs.size} موزیک جدید اضافه شد",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                activity,
                "موزیک جدیدی موجود نیست",
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e: Exception) {
        Log.e("MusicPlayer", "Error updating UI with songs", e)
        Toast.makeText(activity, "خطا در بروزرسانی لیست", Toast.LENGTH_SHORT).show()
    }
}
