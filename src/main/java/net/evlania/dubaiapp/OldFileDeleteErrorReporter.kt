package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import android.widget.Toast
import okhttp3.Response

/**
 * Logs and toasts an error that occurred while deleting an old file.
 */
internal class OldFileDeleteErrorReporter(
    private val deleteResponse: Response,
    private val context: Context
) {
    suspend fun report(): Int {
        val message = "خطا در حذف فایل قدیمی: ${deleteResponse.code} - ${deleteResponse.message}"
        // Toast needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        // Returns the byte count Log.e reports.
        return Log.e("DeleteFile", message)
    }
}
