package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Runs loadStoryData on the IO dispatcher, so the caller suspends until the load finishes without
 * blocking its own thread.
 */
private suspend fun loadStoryViewerData(db: AppDatabase, context: Context, myMobile: MutableState<String>, storyCreatorUris: SnapshotStateList<Uri>, currentStoryId: MutableState<String>, editingStatusId: MutableState<String>, selectedUris: MutableState<List<Uri>>, showPreviewDialog: MutableState<Boolean>) = withContext(Dispatchers.IO) { loadStoryData(db, context, myMobile, storyCreatorUris, currentStoryId, editingStatusId, selectedUris, showPreviewDialog) }
