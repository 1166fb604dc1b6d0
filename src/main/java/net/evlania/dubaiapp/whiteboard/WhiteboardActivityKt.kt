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
 * Decode the picked image, downscale it to at most 1024 px on its longer side,
 * set it as the base, then send it to the peer as a JPEG.
 */
private fun handlePickedImage(
    context: Context,
    targetId: String,
    baseImage: MutableState<ImageBitmap?>,
    imageJpegBytes: MutableState<ByteArray?>,
    pdfFile: MutableState<File?>,
    pageCount: MutableState<Int>,
    currentPage: MutableState<Int>,
    overlayImage: MutableState<ImageBitmap?>,
    zoom: MutableState<Float>,
    panOffset: MutableState<Offset>,
    uri: Uri,
) {
    try {
        val stream = context.contentResolver.openInputStream(uri) ?: return
        val original = stream.use { BitmapFactory.decodeStream(it) } ?: return

        val scaled = run {
            val w = original.width
            val h = original.height
            if (w <= 1024 && h <= 1024) {
                original
            } else {
                val ratio = w.toFloat() / h.toFloat()
                val (nw, nh) = if (ratio >= 1f) {
                    // Example: 3000x2000 gives ratio 1.5, so the result is 1024x682. 2000x3000
                    // gives ratio 0.667, so the result is 682x1024. The longer side is always
                    // 1024.
                    1024 to (1024f / ratio).toInt()
                } else {
                    (1024f * ratio).toInt() to 1024
                }
                // Very thin images can round a side down to 0, and createScaledBitmap rejects zero
                // sizes, so each side is kept at 1 or more.
                Bitmap.createScaledBitmap(original, nw.coerceAtLeast(1), nh.coerceAtLeast(1), true)
            }
        }

        val baos = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val bytes = baos.toByteArray()
        // This only warns. The image is still shown and sent.
        if (bytes.size > 700_000) {
            Toast.makeText(context, "تصویر خیلی بزرگه، ممکنه ارسال نشه", Toast.LENGTH_SHORT).show()
        }

        // The local base image is decoded from the same JPEG bytes that are sent, so both sides
        // show the same compressed pixels.
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        baseImage.value = decoded?.asImageBitmap()
        imageJpegBytes.value = bytes
        // clear any pdf
        pdfFile.value = null
        pageCount.value = 0
        currentPage.value = 0
        overlayImage.value = null

        // Reset any previous zoom/pan when loading a new image
        zoom.value = 1f
        panOffset.value = Offset.Zero

        // NO_WRAP keeps line breaks out of the encoded payload.
        val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
        WhiteboardSocketBridge.sendImage(context, targetId, encoded)
    } catch (e: Exception) {
        Log.e("WhiteboardScreen", "image pick error: ${e.message}")
        Toast.makeText(context, "خطا در باز کردن تصویر", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Read the picked PDF, keep its bytes locally and send it to the peer in chunks.
 */
private fun handlePickedPdf(
    context: Context,
    targetId: String,
    pdfBytes: MutableState<ByteArray?>,
    uri: Uri,
) {
    try {
        val stream = context.contentResolver.openInputStream(uri) ?: return
        val bytes = stream.use { it.readBytes() }

        // Reject PDFs over 5 MB.
        if (bytes.size > 5_000_000) {
            Toast.makeText(context, "PDF بزرگ\u200cتر از ۵ مگابایت پشتیبانی نمی\u200cشه", Toast.LENGTH_LONG).show()
            return
        }

        pdfBytes.value = bytes
        WhiteboardSocketBridge.sendPdfChunked(context, targetId, bytes)
    } catch (e: Exception) {
        Log.e("WhiteboardScreen", "pdf pick error: ${e.message}")
        Toast.makeText(context, "خطا در باز کردن فایل", Toast.LENGTH_SHORT).show()
    }
}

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
    val receiver = WhiteboardReceiver(
        strokes, bumpVersion, context,
        pendingStrokes, pendingPage, baseImage, imageJpegBytes, pdfFile, pageCount, currentPage,
        overlayImage, zoom, panOffset, darkTheme,
    )
    val filter = IntentFilter("net.evlania.dubaiapp.WHITEBOARD_INCOMING")
    // NOT_EXPORTED means other apps cannot deliver this action to the receiver.
    ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    // The same receiver instance must be unregistered, or it leaks past the screen.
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
    return onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

private fun zoomIn(
    context: Context, targetId: String,
    zoom: MutableState<Float>, panOffset: MutableState<Offset>,
) {
    // Each step multiplies by 1.25, up to a cap of 5. From 1 the steps are 1.25, 1.5625, 1.953 and
    // so on.
    zoom.value = (zoom.value * 1.25f).coerceAtMost(5f)
    // The peer receives the value after clamping, so both sides agree.
    WhiteboardSocketBridge.sendZoom(context, targetId, zoom.value, panOffset.value.x, panOffset.value.y)
}

private fun zoomOut(
    context: Context, targetId: String,
    zoom: MutableState<Float>, panOffset: MutableState<Offset>,
) {
    zoom.value = (zoom.value / 1.25f).coerceAtLeast(0.5f)
    // The 1.01 tolerance absorbs float drift from repeated multiply and divide, so zooming back
    // snaps to exactly 1. Pan is cleared because there is nothing to pan at 1x.
    if (zoom.value <= 1.01f) {
        zoom.value = 1f
        panOffset.value = Offset.Zero
    }
    WhiteboardSocketBridge.sendZoom(context, targetId, zoom.value, panOffset.value.x, panOffset.value.y)
}

private fun toggleTheme(
    context: Context, targetId: String,
    darkTheme: MutableState<Boolean>,
) {
    // The new value is sent, not a toggle, so the peer cannot drift out of step.
    darkTheme.value = !darkTheme.value
    WhiteboardSocketBridge.sendTheme(context, targetId, darkTheme.value)
}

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
    // This does nothing on the first page.
    if (currentPage.value > 0) {
        // The flush runs while currentPage still holds the page being left, before the decrement.
        if (pendingPayload.value != null) {
            flushPending(
                strokes, context, targetId,
                pendingPayload, pendingStrokes, pendingPage,
                imageJpegBytes, pdfFile, pageCount, currentPage,
                true,
            )
        }
        currentPage.value--
        WhiteboardSocketBridge.sendPage(context, targetId, currentPage.value)
    }
}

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
    // The last page index is pageCount - 1. With pageCount 0 (no PDF), the test is 0 < -1, so
    // paging never happens.
    if (currentPage.value < pageCount.value - 1) {
        // The flush must run before the increment so the pending payload is tied to the page being
        // left.
        if (pendingPayload.value != null) {
            flushPending(
                strokes, context, targetId,
                pendingPayload, pendingStrokes, pendingPage,
                imageJpegBytes, pdfFile, pageCount, currentPage,
                true,
            )
        }
        currentPage.value++
        WhiteboardSocketBridge.sendPage(context, targetId, currentPage.value)
    }
}
