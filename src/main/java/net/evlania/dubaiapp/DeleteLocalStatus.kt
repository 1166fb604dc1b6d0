/*
 * Deletes the user's active status item whose stored path equals the URI's path, removing its
 * database row and then its file.
 */
package net.evlania.dubaiapp

import android.net.Uri
import android.util.Log

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun deleteLocalStatus(
    localUri: Uri,
    db: AppDatabase,
    myMobile: MutableState<String>
) {
    val localPath = localUri.path ?: return
    val storyDao = db.storyDao()
    val active = storyDao.getActiveItems(myMobile.value)
    // A null URI path or no matching active item means nothing is deleted.
    val item = active.firstOrNull { it.localPath == localPath } ?: return

    db.storyDao().deleteById(item.itemId)
    StoryFileStore.deleteItem(item.localPath)

    Log.d("Status", "🗑️ deleted item (local-only): ${item.itemId}")
}
