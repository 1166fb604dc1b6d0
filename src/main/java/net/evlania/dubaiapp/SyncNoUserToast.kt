/*
 * Shows a short toast with fixed text and takes no message or status.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showSyncNoUserToast(context: Context) {
    Toast.makeText(context, "اطلاعات کاربری موجود نیست", Toast.LENGTH_SHORT).show()
}
