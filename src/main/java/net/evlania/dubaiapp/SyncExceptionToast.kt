/*
 * Shows a short toast of fixed sync-error text plus the exception's message; a null message
 * appears as the text null.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showSyncExceptionToast(context: Context, e: Exception) {
    Toast.makeText(context, "خطا در همگام‌سازی: ${e.message}", Toast.LENGTH_SHORT).show()
}
