/*
 * Shows a short toast with a fixed error message after a story deletion fails.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

internal class DeleteStoryErrorToast(private val context: Context) {
    fun invoke() { Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show() }
}
