package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

/**
 * Shows a generic error toast for an exception.
 */
internal class ErrorToastNotifier(
    private val context: Context,
    private val exception: Exception
) {
    suspend fun show() {
        // A null exception message shows as the literal text null.
        Toast.makeText(context, "خطا: ${exception.message}", Toast.LENGTH_SHORT).show()
    }
}
