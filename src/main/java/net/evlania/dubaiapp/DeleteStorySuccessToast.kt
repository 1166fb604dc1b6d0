/*
 * Shows a short toast with a fixed confirmation message after a story deletion succeeds.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

internal class DeleteStorySuccessToast(private val context: Context) {
    fun invoke() { Toast.makeText(context, "حذف شد", Toast.LENGTH_SHORT).show() }
}
