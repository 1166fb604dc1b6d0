/*
 * Shows a fixed message in a short toast, so it must be called on a thread that can show toasts.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showVideoSavedToast(context: Context) {
    Toast.makeText(context, "ویدیو با موفقیت استخراج شد", Toast.LENGTH_SHORT).show()
}
