/*
 * Sends an authenticated HTTP DELETE asking the server to remove a song's file, and runs the
 * caller's delete callback on the main thread only after a 200 reply; any exception is logged and
 * swallowed.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun deleteMusicFile(
    context: Context,
    song: SongInfo,
    activity: MusicPlayerActivity,
    onDeleteClick: ((SongInfo) -> Unit)?
) {
    try {
        val token = AppDatabase.getInstance(context).userProfileDao().getUserProfile()?.token ?: ""
        // Only the last path segment is sent, so "music/a b.mp3" becomes filename=a+b.mp3 after
        // form encoding.
        val fileName = song.filePath.substringAfterLast("/")
        val encodedName = URLEncoder.encode(fileName, "UTF-8")
        val url = URL("${activity.baseUrl}/api/admin/music/delete?filename=$encodedName")
        (url.openConnection() as HttpURLConnection).run {
            requestMethod = "DELETE"
            setRequestProperty("Authorization", "Bearer $token")
            connect()
            val code = responseCode
            disconnect()
            // Any other status, 204 included, returns without running the callback.
            if (code != 200) return
        }
        withContext(Dispatchers.Main) { invokeDeleteCallback(onDeleteClick, song) }
    } catch (e: Exception) {
        Log.e("DeleteMusic", "خطا در حذف: ${e.message}")
    }
}
