/*
 * Shows a short toast made of a fixed error prefix plus the caller's message.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showSyncErrorToast(context: Context, message: String) {
    Toast.makeText(context, "خطا: $message", Toast.LENGTH_SHORT).show()
}
