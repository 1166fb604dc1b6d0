/*
 * Runs a group avatar upload when invoked as a suspend function. It sets isUploading, compresses
 * the picked image, uploads the bytes for the group, stores the returned URL in currentAvatar on
 * success, shows a toast either way, and then clears isUploading.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class GroupAvatarUpload(
    private val context: Context,
    private val uri: Uri,
    private val groupId: String,
    private val myMobile: String,
    private val isUploading: MutableState<Boolean>,
    private val currentAvatar: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        isUploading.value = true
        val bytes = compressAvatarUnder100KB(context, uri)
        val url = uploadGroupAvatar(context, groupId, myMobile, bytes)
        // A null URL counts as failure, and currentAvatar keeps its previous value.
        if (url != null) {
            currentAvatar.value = url
            Toast.makeText(context, "آواتار بارگذاری شد", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "خطا در آپلود آواتار", Toast.LENGTH_SHORT).show()
        }
        isUploading.value = false
    }
}
