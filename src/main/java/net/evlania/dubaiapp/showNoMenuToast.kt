package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

/**
 * Shows a short toast with a fixed message, so it must be called on the main thread.
 */
internal fun showNoMenuToast(context: Context) {
    Toast.makeText(
        context,
        "این رستوران در حال حاضر منو ندارد",
        Toast.LENGTH_SHORT
    ).show()
}
