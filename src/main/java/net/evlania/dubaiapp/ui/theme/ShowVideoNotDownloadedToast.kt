/*
 * Shows a short-duration toast with a fixed message in the given context.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast

fun showVideoNotDownloadedToast(context: Context) {
    Toast.makeText(context, "این ویدیو هنوز دانلود نشده است", Toast.LENGTH_SHORT).show()
}
