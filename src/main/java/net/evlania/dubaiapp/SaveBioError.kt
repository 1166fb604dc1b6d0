/*
 * Shows a short Toast with a save-failure message, using the given context.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showSaveError(context: Context) {
    Toast.makeText(context, "خطا در ذخیره", Toast.LENGTH_SHORT).show()
}
