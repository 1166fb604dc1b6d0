/*
 * Shows a short error toast when updating the cache fails.
 */
package net.evlania.dubaiapp

import android.widget.Toast

internal fun showCacheError(activity: MusicPlayerActivity) {
    Toast.makeText(
        activity,
        "خطا در بروزرسانی کش",
        Toast.LENGTH_SHORT
    ).show()
}
