/*
 * Uploads each chosen gallery item as its own chat file, in list order, from the locally stored
 * profile to the given user or group. The sender's name and mobile are read once from the
 * database, and each item's MIME type is looked up before it is passed to uploadOneChatFile. If
 * one item fails, the error is logged and the loop moves on to the next item.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.ComponentActivity
import kotlinx.coroutines.delay
import net.evlania.dubaiapp.data.database.AppDatabase

internal suspend fun sendGalleryPreview(
    context          : Context,
    username         : String,
    usermobile       : String,
    uris            : List<Uri>,
    caption         : String,
    customNames      : ArrayList<String>,
    viewOnce        : Boolean,
    isHd            : Boolean,
    uniqueId         : String,
    isGroup           : Boolean
) {
    val myProfile  = AppDatabase.getInstance(context).userProfileDao().getUserProfile()
    val myName     = myProfile?.name   ?: ""
    val myMobile   = myProfile?.mobile ?: ""
    // Each id is a name and a mobile joined by an underscore, for example "Ali_0912" for the
    // sender.
    val sender     = "${myName}_${myMobile}"
    val receiver   = "${username}_${usermobile}"

    uris.forEachIndexed { index, uri ->
        if (index > 0) delay(5)

        // If the type is missing or the lookup throws, the type becomes an empty string and the
        // item counts as a non-image.
        val mimeType = try {
            (context as ComponentActivity).contentResolver.getType(uri) ?: ""
        } catch (e: Exception) { "" }
        val isImg = mimeType.startsWith("image/")

        try {
            // The caption goes only with the last item, so with three URIs only the third carries
            // it. Custom names are matched by index, and a blank or missing name becomes null.
            // View-once applies only to images.
            uploadOneChatFile(
                activity    = context as ComponentActivity,
                uri         = uri,
                compressHd   = isHd,

                // اطلاعات تماس — از پروفایل واقعی خودمون
                uName       = myName,
                uMobile          = myMobile,
                pName              = username,
                pMobile              = usermobile,
                pId          = uniqueId,
                myId        = sender,
                otherId      = receiver,

                message     = if (index == uris.lastIndex) caption.trim() else "",
                isGroup     = isGroup,

                isImage    = isImg,
                customFileName = customNames.getOrNull(index)?.ifBlank { null },
                isViewOnce  = viewOnce && isImg    )
        } catch (e: Exception) {
            // The index is shifted by one, so the first item is logged as #1.
            Log.e("Gallery", "❌ خطا در عکس #${index + 1}: ${e.message}", e)
        }
    }
    Log.d("Gallery", "🏁 پردازش ${uris.size} عکس تموم شد")
}
