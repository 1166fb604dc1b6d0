/*
 * Shows the stories tab. On first composition it reads the user's mobile and name from the local
 * database, then loads the status list into state, which a horizontal row draws through
 * StatusTabItem. Adding a story goes through a preview dialog. Its selection lives in selectedUris
 * and storyCreatorUris: the gallery, photo and video launchers fill both, and the remove mark on
 * each thumbnail takes an item out of both. Sending hands the collected state to
 * StatusTabSendAction. Results from the story viewer activity decide whether to reload the list,
 * reopen the editor, or mark a contact viewed and reload.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Runs loadStoryData on the IO dispatcher so its database work stays off the main thread. The
 * state holders are passed by reference, so any value it writes is seen by the tab on the next
 * recomposition.
 */
private suspend fun loadStoryViewerData(db: AppDatabase, context: Context, myMobile: MutableState<String>, storyCreatorUris: SnapshotStateList<Uri>, currentStoryId: MutableState<String>, editingStatusId: MutableState<String>, selectedUris: MutableState<List<Uri>>, showPreviewDialog: MutableState<Boolean>) = withContext(Dispatchers.IO) { loadStoryData(db, context, myMobile, storyCreatorUris, currentStoryId, editingStatusId, selectedUris, showPreviewDialog) }

/**
 * The stories tab of the conversations screen: my story (add / edit and send) and the stories of
 * my contacts in a row of rings, each opening StoryViewerActivity; the unseen count goes to the
 * tab's badge.
 */
@Composable
fun StatusTab(onUnseenCountChange: (Int) -> Unit = {}) {
    val context = LocalContext.current
    val db = remember { AppDatabase.getInstance(context) }
    val scope = rememberCoroutineScope()
    val myMobile = remember { mutableStateOf("") }
    val myName = remember { mutableStateOf("") }
    // Starts from StatusCache.data, so the row can show a list at once, before loadStatuses
    // returns; remember keeps this only while the tab stays in composition.
    val statusUsers = remember { mutableStateOf(sortedForDisplay(StatusCache.data)) }
    val isLoading = remember { mutableStateOf(false) }
    val storyCreatorUris = remember { mutableStateListOf<Uri>() }
    val currentStoryId = remember { mutableStateOf("") }
    val editingStatusId = remember { mutableStateOf("") }
    val selectedUris = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val showPreviewDialog = remember { mutableStateOf(false) }
    val isUploading = remember { mutableStateOf(false) }
    // Key into StatusUploadProgress for the running upload; the progress row reads its percent
    // under this id, and a missing entry shows as 0%.
    val currentUploadId = remember { mutableStateOf(0L) }
    val caption = remember { mutableStateOf("") }

    // Both the add button and the viewer's open_add_sheet result come through here, so the dialog
    // is opened through the loading path rather than by setting showPreviewDialog directly.
    fun openEditor() {
        scope.launch { loadStoryViewerData(db, context, myMobile, storyCreatorUris, currentStoryId, editingStatusId, selectedUris, showPreviewDialog) }
    }
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        scope.launch { StatusTabGalleryImageAction(uris, myMobile, storyCreatorUris, selectedUris)() }
    }
    // Camera captures go to a file of the cache, shared through the app's FileProvider.
    val captureUri = remember { mutableStateOf(Uri.EMPTY) }
    // Each call builds a new time-stamped cache file name. The uri is stored in captureUri before
    // the launch because the TakePicture and CaptureVideo callbacks only report a success flag,
    // not where the file went.
    fun newCaptureUri(): Uri = androidx.core.content.FileProvider.getUriForFile(context, "${context.packageName}.provider",
        java.io.File(context.cacheDir, "story_capture_${System.currentTimeMillis()}")).also { captureUri.value = it }
    // A cancelled or failed capture gives ok false, and then no action is started.
    val cameraPhotoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (ok) scope.launch { StatusTabCameraPhotoAction(captureUri.value, myMobile, storyCreatorUris, selectedUris)() }
    }
    val cameraVideoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { ok ->
        if (ok) scope.launch { StatusTabCameraVideoAction(captureUri.value, myMobile, storyCreatorUris, selectedUris)() }
    }
    val storyViewerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // The checks run in order: story_deleted wins over the other extras, then open_add_sheet,
        // and only when neither is set is viewed_mobile read. A null intent or a missing extra
        // does nothing.
        when {
            data?.getBooleanExtra("story_deleted", false) == true ->
                loadStatuses(scope, context, db, myMobile, statusUsers, onUnseenCountChange, isLoading)
            data?.getBooleanExtra("open_add_sheet", false) == true -> openEditor()
            else -> data?.getStringExtra("viewed_mobile")?.let { viewed ->
                scope.launch {
                    // Both steps run in one coroutine, so the reload starts only after markViewed
                    // has returned from the IO dispatcher.
                    withContext(Dispatchers.IO) { markViewed(db, viewed) }
                    loadStatuses(scope, context, db, myMobile, statusUsers, onUnseenCountChange, isLoading)
                }
            }
        }
    }

    // Keyed on Unit, so it runs once each time the tab enters composition. The mobile is read
    // before loadStatuses, which takes myMobile. A missing mobile becomes "", and runCatching
    // turns a failing profile read into "".
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            myMobile.value = db.userProfileDao().getMobileNumber() ?: ""
            myName.value = runCatching { db.userProfileDao().getUserProfile().name }.getOrNull() ?: ""
        }
        loadStatuses(scope, context, db, myMobile, statusUsers, onUnseenCountChange, isLoading)
    }

    Column(Modifier.fillMaxSize().padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("استوری‌ها", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            TextButton(onClick = { openEditor() }) { Text("افزودن استوری") }
        }
        if (isUploading.value) {
            // A missing entry counts as 0. The percent is divided by 100f because the indicator
            // takes 0..1; for example, 45 becomes 0.45. The value comes from a snapshot map, so
            // changes recompose this row.
            val pct = StatusUploadProgress.get(currentUploadId.value) ?: 0
            LinearProgressIndicator(progress = { pct / 100f }, modifier = Modifier.fillMaxWidth())
            Text("در حال ارسال استوری… $pct%")
        }
        // The spinner shows only while loading with nothing to show; with cached items, the row
        // stays visible during the refresh.
        if (isLoading.value && statusUsers.value.isEmpty()) CircularProgressIndicator()
        if (!isLoading.value && statusUsers.value.isEmpty()) Text("استوری‌ای نیست")
        val items = statusUsers.value
        // Keyed on the list, so the item content is rebuilt only when statusUsers receives a new
        // list instance.
        val itemContent = remember(items) { StatusTabItem(items, scope, db, context, storyViewerLauncher, myMobile) }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each index is drawn by calling itemContent with the LazyItemScope receiver.
            items(items.size) { index -> itemContent(this, index) }
        }
    }

    if (showPreviewDialog.value) {
        AlertDialog(
            onDismissRequest = { showPreviewDialog.value = false },
            title = { Text("استوری من") },
            text = {
                Column {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(selectedUris.value.size) { i ->
                            val uri = selectedUris.value[i]
                            Box(Modifier.size(72.dp)) {
                                AsyncImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                                Text("✕", color = Color.Red, modifier = Modifier.align(Alignment.TopEnd).clickable {
                                    // Removal updates both selection lists right away and starts a
                                    // background delete of the local status tied to that uri, so
                                    // the dialog does not wait on storage.
                                    storyCreatorUris.remove(uri)
                                    selectedUris.value = selectedUris.value - uri
                                    scope.launch { deleteLocalStatusInBackground(uri, db, myMobile) }
                                })
                            }
                        }
                    }
                    Row {
                        TextButton(onClick = { galleryLauncher.launch("image/*") }) { Text("گالری") }
                        TextButton(onClick = { cameraPhotoLauncher.launch(newCaptureUri()) }) { Text("عکس") }
                        TextButton(onClick = { cameraVideoLauncher.launch(newCaptureUri()) }) { Text("فیلم") }
                    }
                    OutlinedTextField(value = caption.value, onValueChange = { caption.value = it }, placeholder = { Text("کپشن") })
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    showPreviewDialog.value = false
                    val toSend = selectedUris.value
                    val text = caption.value
                    caption.value = ""
                    scope.launch(kotlinx.coroutines.Dispatchers.Main) {
                        // toSend and text were copied before the caption was cleared, so the
                        // action gets the typed caption while the field starts empty next time.
                        // The action is given the tab's state holders and runs on the Main
                        // dispatcher.
                        StatusTabSendAction(toSend, text, context, currentUploadId, isUploading, db, myMobile, currentStoryId,
                            myName, scope, statusUsers, onUnseenCountChange, isLoading)()
                    }
                }) { Text("ارسال") }
            },
            dismissButton = { TextButton(onClick = { showPreviewDialog.value = false }) { Text("انصراف") } }
        )
    }
}
