package net.evlania.dubaiapp

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Gallery picker result: each picked URI is persisted and added to the
 * story creator queue via [persistAndAddPickedUri], one after another.
 */
internal class StatusTabGalleryImageAction(
    private val uris: List<Uri>,
    private val myMobile: MutableState<String>,
    private val storyCreatorUris: SnapshotStateList<Uri>,
    private val selectedUris: MutableState<List<Uri>>
) {
    suspend operator fun invoke() {
        // Each call is awaited in turn, so the queue keeps the picker's order. An empty list adds
        // nothing.
        for (uri in uris) {
            persistAndAddPickedUri(myMobile, storyCreatorUris, selectedUris, uri)
        }
    }
}
