/*
 * Opens the fullscreen video screen with a one-item playlist that holds only the given URL, and
 * starts playback at its first entry.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import net.evlania.dubaiapp.ui.theme.FullscreenVideoActivity

internal fun openFullscreenVideo(context: Context, finalUrl: String) {
    val videoList = arrayListOf(finalUrl)
    val intent = Intent(context, FullscreenVideoActivity::class.java)
    intent.putStringArrayListExtra("VIDEO_LIST", videoList)
    intent.putExtra("CURRENT_INDEX", 0)
    context.startActivity(intent)
}
