package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

import androidx.activity.ComponentActivity

/**
 * Shows a confirmation Toast when [sentNow] is set, then finishes the
 * hosting activity if the context is one.
 */
fun showSaveResult(context: Context, sentNow: Boolean) {
    // Only the Toast depends on sentNow; an activity context is finished either way.
    if (sentNow) {
        Toast.makeText(context, "ذخیره شد", Toast.LENGTH_SHORT).show()
    }
    (context as? ComponentActivity)?.finish()
}
