/*
 * Forwards a picked gallery video URI to persistAndAddPickedUri. The argument order changes so the
 * URI comes last, and nothing here is specific to video.
 */
package net.evlania.dubaiapp

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

suspend fun persistGalleryVideoPick(
    uri: Uri,
    myMobile: MutableState<String>,
    storyCreatorUris: SnapshotStateList<Uri>,
    selectedUris: MutableState<List<Uri>>,
) {
    persistAndAddPickedUri(myMobile, storyCreatorUris, selectedUris, uri)
}
