/*
 * Loads the current user's active stories into the story creator state and opens the preview
 * dialog. When the local database counts no active rows for myMobile, it first runs a server sync
 * and then reads the rows again.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun loadStoryData(
    db: AppDatabase,
    context: Context,
    myMobile: MutableState<String>,
    storyCreatorUris: SnapshotStateList<Uri>,
    currentStoryId: MutableState<String>,
    editingStatusId: MutableState<String>,
    selectedUris: MutableState<List<Uri>>,
    showPreviewDialog: MutableState<Boolean>,
) {
    val dbCount = db.storyDao().countActive(myMobile.value)
    if (dbCount == 0) {
        Log.d("StoryRecovery", "📭 DB mine خالی — تلاش برای rebuild از سرور")
        syncMyOwnStoriesFromServer(context, db, myMobile.value)
    }
    val stories = db.storyDao().getActiveItems(myMobile.value)
    // Rows whose local file is missing are dropped, so there can be fewer URIs than stories.
    val newUris = stories.mapNotNull { story ->
        val f = File(story.localPath)
        if (f.exists()) Uri.fromFile(f) else null
    }
    // State writes run on the main dispatcher; with no stories, a fresh id is generated and
    // editingStatusId becomes empty.
    withContext(Dispatchers.Main) {
        currentStoryId.value = stories.firstOrNull()?.storyId ?: generateStatusId()
        editingStatusId.value = stories.firstOrNull()?.storyId ?: ""
        storyCreatorUris.clear()
        storyCreatorUris.addAll(newUris)
        selectedUris.value = newUris
        showPreviewDialog.value = true
    }
}
