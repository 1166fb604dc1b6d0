/*
 * Shows a short toast with the exception's message and closes the delete dialog. It must run on
 * the main thread, as deleteFavorite ensures.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

fun reportDeleteError(context: Context, e: Exception, showDeleteDialog: MutableState<Boolean>) {
    Toast.makeText(context, "خطا در حذف: ${e.message}", Toast.LENGTH_SHORT).show()
    showDeleteDialog.value = false
}
