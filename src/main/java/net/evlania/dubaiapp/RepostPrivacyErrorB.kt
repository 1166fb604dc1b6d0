/*
 * Shows a short toast message on the given context and changes no state.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

private suspend fun showRepostErrorB(context: Context) {
    Toast.makeText(
        context,
        "ذخیره نشد — اتصال را بررسی کنید و دوباره بزنید",
        Toast.LENGTH_SHORT
    ).show()
}
