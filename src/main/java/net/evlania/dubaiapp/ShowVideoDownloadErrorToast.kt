/*
 * Shows a short download-error toast ending with the exception's message, which prints as "null"
 * when absent.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showVideoDownloadErrorToast(
    context: Context,
    e: Exception
) {
    Toast.makeText(context, "خطا در دانلود ویدیو: ${e.message}", Toast.LENGTH_SHORT)
        .show()
}
