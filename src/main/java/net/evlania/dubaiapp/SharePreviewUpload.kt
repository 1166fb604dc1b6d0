/*
 * Uploads each shared URI in order through uploadOneChatFile, with the locally stored profile as
 * sender and the passed name, mobile and id as the peer; a failure on one item is logged and the
 * loop moves on to the next.
 */
package net.evlania.dubaiapp

import android.net.Uri
import android.util.Log
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.data.database.AppDatabase

// ══════════════════════════════════════════════════════════════════════════════
// sharePreviewUpload()
//
// شیئر شدہ فائلوں کو ایک ایک کر کے اپ لوڈ کرتا ہے
// ══════════════════════════════════════════════════════════════════════════════
suspend fun sharePreviewUpload(
    activity    : ChatActivity,
    uName       : String,
    uMobile     : String,
    uris        : List<Uri>,
    caption     : String,
    customNames : ArrayList<String>,
    viewOnce    : Boolean,
    isHd        : Boolean,
    uId         : String,
    uIsGroup    : Boolean
) {
    // ── مقامی صارف ────────────────────────────────────────────────────────
    val local = AppDatabase.getInstance(activity).userProfileDao().getUserProfile()
    // Both ids join name and mobile with an underscore, so "Ali" and "0501" give "Ali_0501"; they
    // are built once and reused for every file.
    val myId2    = "${local?.name}_${local?.mobile}"
    val otherId2 = "${uName}_${uMobile}"

    // The first item uploads at once, and each later one waits 5 ms first.
    for ((index, uri) in uris.withIndex()) {
        // ہر آئٹم کے درمیان ۵ms کا وقفہ
        if (index > 0) delay( 5)

        try {
            // A resolver error and an unknown type both give an empty string, so the item counts
            // as non-image.
            val mimeType = try {
                activity.contentResolver.getType(uri) ?: ""
            } catch (_: Exception) { "" }
            val isImg = mimeType.startsWith("image/")

            // Only the last item carries the caption, so three URIs send two empty messages and
            // then the trimmed caption; a custom name is used only when present and not blank, and
            // view-once applies only to images.
            uploadOneChatFile(
                activity      = activity,
                uri           = uri,
                compressHd    = isHd,
                uName         = local?.name ?: "",
                uMobile       = local?.mobile ?: "",
                pName         = uName,
                pMobile       = uMobile,
                pId           = uId,
                myId          = myId2,
                otherId       = otherId2,
                message       = if (index == uris.lastIndex) caption.trim() else "",
                isGroup       = uIsGroup,
                isImage       = isImg,
                customFileName= customNames.getOrNull(index)?.takeIf { it.isNotBlank() },
                isViewOnce    = viewOnce && isImg
            )

        } catch (e: Exception) {
            // The index is logged one-based, so the first item shows as #1.
            Log.e("ShareImg", "❌ خطا در عکس شیرشده #${index + 1}: ${e.message}", e)
        }
    }
}
