/*
 * Shows a fixed, argument-free message as a short toast on the given context.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showVideoNotArchivedToast(context: Context) {
    Toast.makeText(context, "فایل ویدیو در آرشیو یافت نشد", Toast.LENGTH_SHORT).show()
}
