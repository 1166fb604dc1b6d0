/*
 * Tells the user a share failed, showing the exception message in a short toast.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

private fun showShareError(context: Context, error: Exception) {
    Toast.makeText(context, "خطا در اشتراک‌گذاری: ${error.message}", Toast.LENGTH_SHORT).show()
}
