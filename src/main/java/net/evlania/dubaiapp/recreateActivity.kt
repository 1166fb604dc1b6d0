/*
 * Recreates the activity only when the context is a ComponentActivity; otherwise does nothing.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.activity.ComponentActivity

private suspend fun recreateActivity(context: Context) {
    (context as? ComponentActivity)?.recreate()
}
