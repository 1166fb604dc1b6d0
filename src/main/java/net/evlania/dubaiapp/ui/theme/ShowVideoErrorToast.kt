/*
 * Long toast with the exception's message, where a null message shows as the text null.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast

suspend fun showVideoErrorToast(context: Context, e: Exception) {
    Toast.makeText(
        context,
        "خطا: ${e.message}",
        Toast.LENGTH_LONG
    ).show()
}
