/*
 * Shows one fixed message as a short toast, with nothing appended.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showVideoDownloadingToast(context: Context) {
    Toast.makeText(context, "در حال دانلود ویدیو...", Toast.LENGTH_SHORT).show()
}
