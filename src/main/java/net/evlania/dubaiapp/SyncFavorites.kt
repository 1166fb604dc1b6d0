/*
 * Runs a full favorites sync: pull from the server, download new files, then close the activity.
 * Both stages write their progress text into downloadProgress.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun FavoriteActivity.syncFavorites(
        context: Context,
        downloadProgress: MutableState<String>,
        isSyncing: MutableState<Boolean>,
        showProgress: MutableState<Boolean>
    ) {
        try {
            downloadProgress.value = "در حال همگام\u200cسازی با سرور..."
            
            syncFavoritesFromServer(context) { progress ->
                downloadProgress.value = progress
            }
            
            downloadProgress.value = "در حال دانلود فایل\u200cهای جدید..."
            downloadAllFavorites { progress ->
                downloadProgress.value = progress
            }
            
            // Keeps the last progress message on screen for two seconds before the activity
            // closes.
            delay(2000)
            withContext(Dispatchers.Main) {
                finish()
            }
            
        } catch (e: CancellationException) {
            // Rethrown because the generic Exception catch below would otherwise swallow
            // cancellation.
            throw e
        } catch (e: Exception) {
            // Other failures are logged and shown as a long toast, and the activity still closes.
            Log.e("Download", "خطا: ${e.message}")
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "خطا: ${e.message}", Toast.LENGTH_LONG).show()
                finish()
            }
        } finally {
            // Reset on every exit path, including success, error and cancellation.
            isSyncing.value = false
            showProgress.value = false
        }
    }
