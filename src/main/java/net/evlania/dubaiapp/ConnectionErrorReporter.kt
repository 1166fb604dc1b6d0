/*
 * Shows a failed server call as a long toast, then logs the same message with the exception's
 * stack trace.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import android.widget.Toast

/**
 * Logs and toasts a connection error.
 */
internal class ConnectionErrorReporter(
    private val exception: Exception,
    private val context: Context
) {
    suspend fun report(): Int {
        val message = "خطا در ارتباط با سرور: ${exception.message}"
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        // Returns Log.e's byte count result.
        return Log.e("DeleteFile", message, exception)
    }
}
