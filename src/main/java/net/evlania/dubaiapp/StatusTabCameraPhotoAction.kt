package net.evlania.dubaiapp

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Camera photo capture result: persists the captured URI and adds it to the queue. */
internal class StatusTabCameraPhotoAction(
    private val uri: Uri,
    private val myMobile: MutableState<String>,
    private val storyCreatorUris: SnapshotStateList<Uri>,
    private val selectedUris: MutableState<List<Uri>>
) {
    /**
     * Uses the same path as video and gallery picks, so captured and picked files share one queue.
     */
    suspend operator fun invoke() {
        persistAndAddPickedUri(myMobile, storyCreatorUris, selectedUris, uri)
    }
}
