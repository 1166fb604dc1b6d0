/*
 * Uploads a channel avatar from a URI and sets a flag while the upload runs. On success it stores
 * the returned URL in shared Compose state; in both cases it shows a toast.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * آپلود آواتار کانال و نمایش toast.
 */
suspend fun channelAvatarUpload(
    context: Context,
    groupId: String,
    myMobile: String,
    uri: Uri,
    isUploading: MutableState<Boolean>,
    currentAvatar: MutableState<String>
) {
    isUploading.value       = true
    val url = uploadChannelAvatar(context, groupId, myMobile, uri)
    // A null URL counts as failure, and currentAvatar keeps its old value.
    if (url != null) {
        currentAvatar.value = url
        Toast.makeText(context, "آواتار بارگذاری شد", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "خطا در آپلود آواتار", Toast.LENGTH_SHORT).show()
    }
    isUploading.value       = false
}
