/*
 * Copies a picked audio file into the app cache and appends it as a podcast item to a shared media
 * list, reporting the outcome with a toast. The compressing flag and progress value act as a busy
 * indicator and are reset in the finally block on every path.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadPickedAudio(context: Context, audioUri: Uri, isCompressing: MutableState<Boolean>, compressionProgress: MutableState<Float>, mediaItems: MutableState<List<MediaItem>>) {
    try {
        isCompressing.value = true
        compressionProgress.value = 0.5f
        val fileName = "podcast_" + System.currentTimeMillis() + ".mp3"
        val audioFile = File(context.cacheDir, fileName)
        context.contentResolver.openInputStream(audioUri)?.use { input ->
            FileOutputStream(audioFile).use { output ->
                input.copyTo(output)
            }
        }
        val picked = MediaItem(Uri.fromFile(audioFile), "audio", "Podcast", audioFile.absolutePath)
        // When the list already holds 13 items, the new item is refused and its cached copy is
        // removed.
        withContext(Dispatchers.Main) {
            // Keep at most 13 media items
            if (mediaItems.value.size >= 13) {
                audioFile.delete()
                throw IllegalStateException("حداکثر ۱۳ رسانه مجاز است")
            }
            // With 12 items present the list grows to 13; take(13) only caps the result after the
            // size check has passed.
            mediaItems.value = (mediaItems.value + picked).take(13)
            Toast.makeText(context, "پادکست با موفقیت اضافه شد", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // The limit check's exception also lands here, so a full list is reported with the same
        // error toast as a failed copy.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "خطا در بارگذاری فایل صوتی: " + e.message, Toast.LENGTH_LONG).show()
        }
        Log.e("AudioUpload", "Error: " + e.message, e)
    } finally {
        isCompressing.value = false
        // Progress ends at 1.0 even after a failure, so it marks the work as finished rather than
        // successful.
        compressionProgress.value = 1.0f
    }
}
