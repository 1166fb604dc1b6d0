/*
 * Private helpers for a Compose whiteboard screen. Two are DisposableEffect bodies: one registers
 * a broadcast receiver that is handed the screen's state holders, and the other watches the
 * lifecycle and calls flushPending on ON_STOP. The page helpers follow the same order, calling
 * flushPending while a pending payload exists, then changing currentPage and passing the new index
 * to WhiteboardSocketBridge.sendPage. Each effect's onDispose undoes its own registration, so
 * registering and unregistering stay paired when the effect restarts or leaves composition.
 */
package net.evlania.dubaiapp.whiteboard

import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Register the incoming-message receiver while this screen is composed and
 * unregister it on leave.
 */
@Suppress("LongParameterList")
private fun DisposableEffectScope.registerIncomingReceiver(
    context: Context,
    strokes: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    bumpVersion: () -> Unit,
    pendingStrokes: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    pendingPage: MutableState<Int?>,
    baseImage: MutableState<ImageBitmap?>,
    imageJpegBytes: MutableState<ByteArray?>,
    pdfFile: MutableState<File?>,
    pageCount: MutableState<Int>,
    currentPage: MutableState<Int>,
    overlayImage: MutableState<ImageBitmap?>,
    zoom: MutableState<Float>,
    panOffset: MutableState<Offset>,
    darkTheme: MutableState<Boolean>,
): DisposableEffectResult {
    // The receiver gets references to the screen's MutableState and snapshot maps, not copies of
    // their values, so it works on the same live state the screen reads.
    val receiver = WhiteboardReceiver(
        strokes, bumpVersion, context,
        pendingStrokes, pendingPage, baseImage, imageJpegBytes, pdfFile, pageCount, currentPage,
        overlayImage, zoom, panOffset, darkTheme,
    )
    val filter = IntentFilter("net.evlania.dubaiapp.WHITEBOARD_INCOMING")
    // RECEIVER_NOT_EXPORTED stops other apps from delivering this action to the receiver, and
    // ContextCompat applies the flag across platform versions.
    ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    // Unregistering on dispose balances the registration above; without it the receiver would stay
    // registered on the context after the screen is gone.
    return onDispose { context.unregisterReceiver(receiver) }
}

/**
 * Flush the pending payload when the lifecycle owner stops.
 */
private fun DisposableEffectScope.observeLifecycleStop(
    lifecycleOwner: LifecycleOwner,
    pendingPayload: MutableState<String?>,
    strokes: List<Stroke2D>,
    context: Context,
    targetId: String,
    pendingStrokes: MutableState<SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>?>,
    pendingPage: MutableState<Int?>,
    imageJpegBytes: MutableState<ByteArray?>,
    pdfFile: MutableState<File?>,
    pageCount: MutableState<Int>,
    currentPage: MutableState<Int>,
): DisposableEffectResult {
    // Only ON_STOP with a non-null pending payload triggers a flush; every other event, and a stop
    // with nothing pending, is ignored.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_STOP && pendingPayload.value != null) {
            flushPending(
                strokes, context, targetId,
                pendingPayload, pendingStrokes, pendingPage,
                imageJpegBytes, pdfFile, pageCount, currentPage,
                true,
            )
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Removing the observer on dispose keeps an old observer, with its captured state, from firing
    // after the effect ends.
    return onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

/**
 * Moves back one page unless already on page 0, flushing any pending payload before the index
 * changes.
 */
@Suppress("LongParameterList")
private fun previousPage(
    context: Context, targetId: String,
    currentPage: MutableState<Int>,
    pendingPayload: MutableState<String?>,
    strokes: List<Stroke2D>,
    pendingStrokes: MutableState<SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>?>,
    pendingPage: MutableState<Int?>,
    imageJpegBytes: MutableState<ByteArray?>,
    pdfFile: MutableState<File?>,
    pageCount: MutableState<Int>,
) {
    // On page 0 the call does nothing at all, not even a flush, so the index never goes below 0.
    if (currentPage.value > 0) {
        if (pendingPayload.value != null) {
            flushPending(
                strokes, context, targetId,
                pendingPayload, pendingStrokes, pendingPage,
                imageJpegBytes, pdfFile, pageCount, currentPage,
                true,
            )
        }
        // The decrement comes after the flush, so flushPending still sees the old page; from page
        // 3 the flush sees 3, then 2 is stored and sent.
        currentPage.value--
        WhiteboardSocketBridge.sendPage(context, targetId, currentPage.value)
    }
}

/**
 * Mirror of previousPage that moves forward one page, bounded by pageCount.
 */
@Suppress("LongParameterList")
private fun nextPage(
    context: Context, targetId: String,
    currentPage: MutableState<Int>, pageCount: MutableState<Int>,
    pendingPayload: MutableState<String?>,
    strokes: List<Stroke2D>,
    pendingStrokes: MutableState<SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>?>,
    pendingPage: MutableState<Int?>,
    imageJpegBytes: MutableState<ByteArray?>,
    pdfFile: MutableState<File?>,
) {
    // The last valid index is pageCount - 1; with pageCount 5 that is 4. If pageCount is 0 or 1,
    // page 0 fails this test and nothing happens.
    if (currentPage.value < pageCount.value - 1) {
        if (pendingPayload.value != null) {
            flushPending(
                strokes, context, targetId,
                pendingPayload, pendingStrokes, pendingPage,
                imageJpegBytes, pdfFile, pageCount, currentPage,
                true,
            )
        }
        // Incremented only after the flush, so flushPending sees the page that was showing; the
        // new index is then sent.
        currentPage.value++
        WhiteboardSocketBridge.sendPage(context, targetId, currentPage.value)
    }
}
