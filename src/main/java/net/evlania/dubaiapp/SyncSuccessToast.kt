/*
 * Shows a short toast with fixed text reporting a successful sync.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showSyncSuccessToast(context: Context) {
    Toast.makeText(context, "همگام‌سازی با موفقیت انجام شد", Toast.LENGTH_SHORT).show()
}
