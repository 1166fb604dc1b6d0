/*
 * Uploads a class avatar from a content Uri as a suspend lambda. It raises a shared Compose busy
 * flag during the request and stores the returned URL in the avatar state so the UI recomposes.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class AvatarUploadAction(
    private val context: Context,
    private val classId: String,
    private val uri: Uri,
    private val isUploadingState: MutableState<Boolean>,
    private val currentAvatarState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
                isUploadingState.value = true
                val newUrl = uploadClassAvatar(context, classId, uri)
                // A null URL counts as failure and leaves the avatar state unchanged; only a toast
                // is shown.
                if (newUrl != null) {
                    currentAvatarState.value = newUrl
                    Toast.makeText(context, "آواتار بارگذاری شد", Toast.LENGTH_SHORT).show()
                } else Toast.makeText(context, "خطا در آپلود آواتار", Toast.LENGTH_SHORT).show()
                isUploadingState.value = false
    }
}
