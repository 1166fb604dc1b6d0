/*
 * Opens the current user's active stories in the story editor, first rebuilding them from the
 * server when the database holds none. The database and disk work runs on the IO dispatcher, and
 * the Compose state is then written on the main dispatcher, which opens the preview dialog.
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

// اگر استوری فعالی از خودم در DB نبود، اول از سرور بازسازی می‌شه؛
// بعد فایل‌های موجود روی دیسک داخل editor باز می‌شن.
suspend fun recoverMyStories(
    db: AppDatabase,
    context: Context,
    myMobile: MutableState<String>,
    storyCreatorUris: SnapshotStateList<Uri>,
    currentStoryId: MutableState<String>,
    editingStatusId: MutableState<String>,
    selectedUris: MutableState<List<Uri>>,
    showPreviewDialog: MutableState<Boolean>
) {
    withContext(Dispatchers.IO) {
        val dao = db.storyDao()
        val myMob = myMobile.value

        val activeCount = dao.countActive(myMob)

        if (activeCount == 0) {
            Log.d("StoryRecovery", "📭 DB mine خالی موقع افزودن — rebuild از سرور")
            syncMyOwnStoriesFromServer(context = context, db = db, mobile = myMobile.value)
        }

        val myItems     = dao.getActiveItems(myMobile.value)
        val recovered   = myItems.mapNotNull { item ->
            val f = File(item.localPath)
            // Items whose file is missing on disk are dropped, so recovered can be shorter than
            // myItems.
            if (f.exists()) Uri.fromFile(f) else null
        }

        withContext(Dispatchers.Main) {
            // With no active items, a fresh id from generateStatusId is used, while
            // editingStatusId is left empty.
            val firstStoryId = myItems.firstOrNull()?.storyId ?: generateStatusId()
            currentStoryId.value = firstStoryId
            editingStatusId.value = myItems.firstOrNull()?.storyId ?: ""
            // Clearing first replaces any earlier URIs instead of appending to them.
            storyCreatorUris.clear()
            storyCreatorUris.addAll(recovered) // همهٔ استوری‌های فعال
            selectedUris.value = recovered
            showPreviewDialog.value = true // بلافاصله editor بازه
        }
    }
}
