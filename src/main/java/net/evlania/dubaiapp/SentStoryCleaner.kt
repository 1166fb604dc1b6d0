/*
 * Deletes the current user's active local story items whose file is not among the URIs being sent.
 * Each such item loses both its database row and its stored file. The user is identified by the
 * mobile value read when invoke runs, and invoke must be called from a coroutine.
 */
package net.evlania.dubaiapp

import android.net.Uri
import android.util.Log

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

internal class SentStoryCleaner(
    private val urisToSend: List<Uri>,
    private val db: AppDatabase,
    private val myMobileState: MutableState<String>
) {
    suspend operator fun invoke() {
        // Only file-scheme URIs give a comparable path. If none of the URIs is a file URI, the set
        // is empty and every active item is deleted.
        val filePaths = urisToSend
            .filter { it.scheme == "file" }
            .mapNotNull { it.path }
            .toSet()
        val myActiveLocals = db.storyDao()
            .getActiveItems(myMobileState.value)
        myActiveLocals.forEach { ent ->
            if (ent.localPath !in filePaths) {
                db.storyDao().deleteById(ent.itemId)
                StoryFileStore.deleteItem(ent.localPath)
                Log.d(
                    "StatusSend",
                    "🗑️ commit-on-send delete: itemId=" +
                        "${ent.itemId} path=${ent.localPath}"
                )
            }
        }
    }
}
