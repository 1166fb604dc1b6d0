/*
 * Shows a short toast for a failed file operation, switching to the main dispatcher first.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showFileProcessingError(context: Context, e: Exception) = withContext(Dispatchers.Main) {
    // A null exception message appears as the text null.
    Toast.makeText(
        context,
        "خطا در پردازش فایل\u200cها: ${e.message}",
        Toast.LENGTH_SHORT
    ).show()
}
