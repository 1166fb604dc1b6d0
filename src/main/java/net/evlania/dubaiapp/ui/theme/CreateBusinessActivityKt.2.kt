package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.LatLng
import java.io.File

// State accessors, image picker handlers and the top app bar of the create/edit business screen.

internal fun titleValue(state: MutableState<String>): String = state.value

internal fun descriptionValue(state: MutableState<String>): String = state.value

internal fun addressValue(state: MutableState<String>): String = state.value

internal fun isDialogShown(state: MutableState<Boolean>): Boolean = state.value

internal fun setDialogShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun phoneValue(state: MutableState<String>): String = state.value

internal fun isMenuOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setMenuOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun websiteValue(state: MutableState<String>): String = state.value

internal fun emailValue(state: MutableState<String>): String = state.value

internal fun hoursValue(state: MutableState<String>): String = state.value

internal fun instagramValue(state: MutableState<String>): String = state.value

internal fun logoFile(state: MutableState<File?>): File? = state.value

internal fun slugValue(state: MutableState<String>): String = state.value

internal fun pendingPickerResult(state: MutableState<Any?>): Any? = state.value

internal fun coverFile(state: MutableState<File?>): File? = state.value

internal fun cityValue(state: MutableState<String>): String = state.value

internal fun pendingGalleryResult(state: MutableState<Any?>): Any? = state.value

internal fun galleryPics(state: MutableState<List<GalleryPic>>): List<GalleryPic> = state.value

internal fun selectedLocation(state: MutableState<LatLng?>): LatLng? = state.value

internal fun ownerNameValue(state: MutableState<String>): String = state.value

internal fun ownerPhoneValue(state: MutableState<String>): String = state.value

internal fun selectedCategories(state: MutableState<List<SimpleCategory>>): List<SimpleCategory> = state.value

internal fun isCategoryPickerOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setCategoryPickerOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun isSaving(state: MutableState<Boolean>): Boolean = state.value

internal fun setSaving(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun isUploading(state: MutableState<Boolean>): Boolean = state.value

internal fun setUploading(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun searchQueryValue(state: MutableState<String>): String = state.value

internal fun isSearchActive(state: MutableState<Boolean>): Boolean = state.value

internal fun setSearchActive(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun isPublished(state: MutableState<Boolean>): Boolean = state.value

internal fun setPublished(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun isOpenNow(state: MutableState<Boolean>): Boolean = state.value

internal fun setOpenNow(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun selectedTabIndex(state: MutableState<Int?>): Int? = state.value

internal fun isDeleteDialogShown(state: MutableState<Boolean>): Boolean = state.value

internal fun setDeleteDialogShown(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun tagValues(state: MutableState<List<String>>): List<String> = state.value
/** Handles a picked logo image */
private fun onLogoPicked(
    scope: CoroutineScope,
    context: Context,
    pendingResult: MutableState<Any?>,
    uploadingState: MutableState<Boolean>,
    editedFileState: MutableState<File?>,
    logoFileState: MutableState<File?>,
    uri: Uri?,
) {
    // A null uri leaves every state untouched and starts no work.
    if (uri == null) return
    scope.launch {
        uploadingState.value = true
        try {
            val file = pickImageBlockingHelper(context, uri, "logo", 1024)
            // A null result keeps the previously chosen logo; both states change only together.
            if (file != null) {
                editedFileState.value = file
                logoFileState.value = file
            }
        } finally {
            // Cleared in finally so an exception or a cancelled scope never leaves the uploading
            // flag set.
            uploadingState.value = false
        }
    }
}
/** Handles the picked gallery images */
private fun onGalleryPicked(
    scope: CoroutineScope,
    galleryPicsState: MutableState<List<GalleryPic>>,
    context: Context,
    uris: List<Uri>,
) {
    // An empty selection launches nothing and leaves the gallery unchanged.
    if (uris.isEmpty()) return
    scope.launch {
        // Every picked image gets its own local id; all are added in one state update.
        val uploaded = uris.mapIndexedNotNull { index, uri ->
            val file = pickImageBlockingHelper(
                context, uri, "gallery_${index}_${System.currentTimeMillis()}", 1280
            ) ?: return@mapIndexedNotNull null
            // The index keeps ids unique within one batch even when several images finish in the
            // same millisecond. Images that fail to load are skipped, so the surviving indices can
            // have gaps, e.g. new_…_0 and new_…_2.
            GalleryPic(
                url = "file://${file.absolutePath}",
                id = "new_${System.currentTimeMillis()}_$index",
                isExisting = false,
            )
        }
        // Skipping the write when nothing loaded avoids replacing the list with an equal copy.
        if (uploaded.isNotEmpty()) {
            // The list is read again only after every image in the batch has been processed, so
            // the new entries are appended to whatever the state holds at that moment.
            galleryPicsState.value = galleryPics(galleryPicsState) + uploaded
        }
    }
}
/** Handles a picked cover image */
private fun onCoverPicked(
    scope: CoroutineScope,
    context: Context,
    pendingResult: MutableState<Any?>,
    uploadingState: MutableState<Boolean>,
    editedFileState: MutableState<File?>,
    coverFileState: MutableState<File?>,
    uri: Uri?,
) {
    // A null uri leaves every state untouched and starts no work.
    if (uri == null) return
    scope.launch {
        uploadingState.value = true
        try {
            val file = pickImageBlockingHelper(context, uri, "cover", 1280)
            // A null result keeps the previously chosen cover; both states change only together.
            if (file != null) {
                editedFileState.value = file
                coverFileState.value = file
            }
        } finally {
            // Cleared in finally so an exception or a cancelled scope never leaves the uploading
            // flag set.
            uploadingState.value = false
        }
    }
}

/**
 * TopAppBar is marked experimental in Material3 and needs this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun createBusinessTopBar(isEditing: Boolean, onBack: () -> Unit) {
    TopAppBar(
            title = { Text(if (isEditing) "✏️ ویرایش کسب و کار" else "🏪 ایجاد کسب و کار") },
             navigationIcon = {
              IconButton(onClick = onBack) {
                  Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
              }
             }
    )
}
