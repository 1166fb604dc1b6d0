/*
 * Returns a coroutine block that, when launched, stores the given frame, possibly null, in
 * coverFrame.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

fun previewItemCoverFrame(frame: Bitmap?, coverFrame: MutableState<Bitmap?>): suspend CoroutineScope.() -> Unit = {
    coverFrame.value = frame
}
