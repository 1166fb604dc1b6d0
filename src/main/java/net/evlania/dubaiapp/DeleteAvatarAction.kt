/*
 * Deletes a class avatar on the server as a suspend lambda, raising a shared busy flag during the
 * request. On success the avatar state becomes an empty string; otherwise only a toast is shown.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class DeleteAvatarAction(
    private val context: Context,
    private val classId: String,
    private val isUploadingState: MutableState<Boolean>,
    private val currentAvatarState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
                isUploadingState.value = true
                val ok = deleteClassAvatarRequest(context, classId)
                if (ok) { currentAvatarState.value = ""; Toast.makeText(context, "آواتار حذف شد", Toast.LENGTH_SHORT).show() }
                else Toast.makeText(context, "خطا در حذف آواتار", Toast.LENGTH_SHORT).show()
                // Cleared on both outcomes, so a normal return never leaves the busy flag set.
                isUploadingState.value = false
    }
}
