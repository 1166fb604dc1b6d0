/*
 * Shows a fixed short toast message, switching to the main dispatcher so callers on background
 * dispatchers can use it.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showNoFileInfoToast(context: Context) = withContext(Dispatchers.Main) {
    Toast.makeText(
        context,
        "فایل اطلاعات یافت نشد",
        Toast.LENGTH_SHORT
    ).show()
}
