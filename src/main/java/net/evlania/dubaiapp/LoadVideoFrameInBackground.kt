/*
 * Runs frame extraction on the IO dispatcher, so the blocking media read stays off the caller's
 * thread and the state is written from there.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadVideoFrameInBackground(
    context: Context,
    itemUri: Uri,
    videoBitmap: MutableState<Bitmap?>
) {
    withContext(Dispatchers.IO) {
        loadVideoFrame(context, itemUri, videoBitmap)
    }
}
