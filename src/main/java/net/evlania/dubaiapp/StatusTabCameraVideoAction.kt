package net.evlania.dubaiapp

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Camera video capture result: persists the captured URI and adds it to the queue. */
internal class StatusTabCameraVideoAction(
    private val uri: Uri,
    private val myMobile: MutableState<String>,
    private val storyCreatorUris: SnapshotStateList<Uri>,
    private val selectedUris: MutableState<List<Uri>>
) {
    /**
     * Shares persistAndAddPickedUri with photo captures, and the body is otherwise identical.
     */
    suspend operator fun invoke() {
        persistAndAddPickedUri(myMobile, storyCreatorUris, selectedUris, uri)
    }
}
