/*
 * Resets the delete UI when a file name is rejected: it clears the busy flag, closes the confirm
 * dialog and shows a short error toast.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

fun showInvalidFileName(context: Context, isDeleting: MutableState<Boolean>, showDeleteConfirmDialog: MutableState<Boolean>) {
    isDeleting.value = false
    showDeleteConfirmDialog.value = false
    Toast.makeText(context, "فرمت نام فایل نامعتبر است", Toast.LENGTH_SHORT).show()
}
