/*
 * Re-uploads every active story item of the current mobile number, one item at a time. It first
 * resets all active rows to "pending" and then reads the pending rows back. For each row it
 * uploads a video cover when one can be extracted, saves the shared caption, sets the row to
 * "uploading" and calls uploadOneStoryItem. Results reach the caller only through the three Ref
 * flags.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.jvm.internal.Ref
import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun syncAndUploadStatuses(
    db: AppDatabase,
    allDeleted: Ref.BooleanRef,
    context: Context,
    uploadId: Long,
    caption: String,
    anySuccess: Ref.BooleanRef,
    anyFail: Ref.BooleanRef,
    myMobile: MutableState<String>,
    myName: MutableState<String>
) {
    // 1️⃣ Mark all active DB items as pending for re-upload
    val currentActive = db.storyDao()
        .getActiveItems(myMobile.value)

    Log.d("StatusSend", "📦 DB active mine rows: ${currentActive.size} — marking ALL as PENDING for re-upload")

    // With no active rows, allDeleted is set and the function returns before any status change.
    if (currentActive.isEmpty()) {
        allDeleted.element = true
        Log.d("StatusSend", "🗑️ all local story items removed — server wipe is final")
        return
    }

    currentActive.forEach { old ->
        db.storyDao().updateSyncStatus(old.itemId, "pending")
    }

    // 2️⃣ Fetch pending items
    val allItems = db.storyDao().getPendingItems(myMobile.value)
    if (allItems.isEmpty()) {
        Log.w("StatusSend", "⚠️ nothing to upload (no items in DB)")
        return
    }

    Log.d("StatusSend", "🚀 uploading ${allItems.size} item(s) fresh...")

    // 3️⃣ Upload each item
    for (item in allItems) {
        // This stays empty for images, and for videos whose cover cannot be extracted or whose
        // cover upload returns null; the item is still uploaded without a cover.
        var videoCoverUrl = ""

        if (item.mediaType == "video") {
            val videoUri = Uri.fromFile(File(item.localPath))
            val coverUri = extractVideoCoverToTemp(context, videoUri)
            if (coverUri != null) {
                Log.d("StatusSend", "   🎬 uploading cover for video ${item.itemId}...")
                val coverResult = uploadStatusFile(
                    context,
                    coverUri,
                    item.mobile,
                    myName.value,
                    "",
                    uploadId,
                    "image",
                    false,
                    isVideoCover = true
                )
                videoCoverUrl = coverResult?.first ?: ""
                // The temporary cover file is deleted whether or not the cover upload succeeded.
                coverUri.path?.let { File(it).delete() }
                Log.d("StatusSend", "   🎬 cover uploaded: $videoCoverUrl")
            }
        }

        Log.d("StatusSend", "   → upload itemId=${item.itemId} type=${item.mediaType} coverUrl='$videoCoverUrl'")

        // A non-empty caption overwrites every item's stored caption. An empty one keeps each
        // item's own caption for both the database and the upload.
        if (caption.isNotEmpty()) {
            db.storyDao().updateCaption(item.itemId, caption)
        }

        db.storyDao().updateSyncStatus(item.itemId, "uploading")
        val captionToUse = caption.ifEmpty { item.caption }
        val uploadItem = item.copy(caption = captionToUse)

        val ok = uploadOneStoryItem(
            context = context,
            item = uploadItem,
            mname = myName.value,
            uploadId = uploadId,
            videoCoverUrl = videoCoverUrl
        )

        Log.d("StatusSend", "   ← result itemId=${item.itemId} ok=$ok")
        // The flags are only ever set to true here, so a run with one success and one failure
        // leaves both true. This function writes "failed" only for a false result.
        if (ok) anySuccess.element = true
        else {
            anyFail.element = true
            db.storyDao().updateSyncStatus(item.itemId, "failed")
        }
    }
}
