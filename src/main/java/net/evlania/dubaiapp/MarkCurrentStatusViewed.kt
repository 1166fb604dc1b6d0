package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Throws when currentIndex is outside editableStatuses; callers must keep it in range.
 */
suspend fun markCurrentStatusViewed(
    editableStatuses: SnapshotStateList<StatusItem>,
    context: Context,
    viewerMobile: String,
    currentIndex: androidx.compose.runtime.MutableState<Int>
) {
    // Only statuses with a document id can be marked as viewed.
    val docId = editableStatuses[currentIndex.value].docId
    if (docId.isNotEmpty()) {
        markStatusViewed(context, docId, viewerMobile)
    }
}
