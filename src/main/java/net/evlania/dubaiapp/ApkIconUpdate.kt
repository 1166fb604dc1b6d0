/*
 * Sets the app icon state to the given bitmap.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

fun updateApkIcon(icon: Bitmap, appIcon: MutableState<Bitmap?>) {
    appIcon.value = icon
}
