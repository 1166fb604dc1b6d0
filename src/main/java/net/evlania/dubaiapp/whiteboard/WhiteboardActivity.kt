/*
 * Opens a whiteboard session with one peer and keeps per-page stroke lists in step with that peer
 * through WhiteboardSocketBridge. The activity reads the peer and role from its intent, sends an
 * open signal when it is the initiator, and shows WhiteboardScreen with a callback that sends
 * close and finishes. Strokes live in a map from page index to a snapshot list, and every helper
 * reaches a page's list through pageStrokes. flushPending sends a stroke's buffered points in
 * batches under the current stroke id and clears that id once a forced flush ends the stroke. The
 * Local helpers change only this device's lists, while erasePartialAt changes them and also
 * reports the result to the peer.
 */
package net.evlania.dubaiapp.whiteboard

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb
import java.io.File
import java.util.UUID

class WhiteboardActivity : ComponentActivity() {

    companion object {
        private const val TAG = "WhiteboardActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, and a missing role counts as initiator.
        val peerMobile = intent.getStringExtra("peer_mobile") ?: ""
        val peerName   = intent.getStringExtra("peer_name")   ?: ""
        val role       = intent.getStringExtra("role")         ?: "initiator"

        // Without a peer number nothing can be addressed, so the activity ends before any signal
        // is sent or any UI is set.
        if (peerMobile.isEmpty()) {
            Log.e(TAG, "❌ peerMobile is empty — closing")
            finish()
            return
        }

        // ── فقط initiator سیگنال open می‌فرسته ────────────────────────────
        if (role == "initiator") {
            // This runs before setContent, so the open signal goes out before the screen is
            // composed.
            WhiteboardSocketBridge.sendOpen(applicationContext, peerMobile)
        }

        setContent {
            MaterialTheme {
                WhiteboardScreen(
                    peerMobile,
                    peerName,
                    {
                        // Close is sent before finish, so the peer is told while the activity is
                        // still running.
                        WhiteboardSocketBridge.sendClose(applicationContext, peerMobile)
                        finish()
                    }
                )
            }
        }
    }
}

// The whiteboard's state accessors and the stroke helpers that add, append, remove and erase
// strokes per page.
private fun setPendingText(state: MutableState<String?>, s: String?) { state.value = s }
private fun readBitmapState(state: MutableState<ImageBitmap?>): ImageBitmap? = state.value
private fun readBytesState(state: MutableState<ByteArray?>): ByteArray? = state.value
private fun readFileState(state: MutableState<File?>): File? = state.value
private fun readPageCount(state: MutableState<Int>): Int = state.value
private fun writePageCount(state: MutableState<Int>, value: Int) { state.value = value }
private fun readCurrentPage(state: MutableState<Int>): Int = state.value
private fun writeCurrentPage(state: MutableState<Int>, value: Int) { state.value = value }
private fun readPreviewBitmap(state: MutableState<ImageBitmap?>): ImageBitmap? = state.value
private fun readPendingFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writePendingFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readSnapshotBytes(state: MutableState<ByteArray?>): ByteArray? = state.value
private fun readActiveTool(state: MutableState<Tool>): Tool = state.value
private fun readStrokeColor(state: MutableState<Color>): Color = state.value
private fun writeStrokeColor(state: MutableState<Color>, value: Color) { state.value = value }
private fun readStrokeWidth(state: MutableState<Float>): Float = state.value
private fun writeStrokeWidth(state: MutableState<Float>, value: Float) { state.value = value }
private fun readEraserSize(state: MutableState<Float>): Float = state.value
private fun writeEraserSize(state: MutableState<Float>, value: Float) { state.value = value }
private fun readEraseFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeEraseFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readZoom(state: MutableState<Float>): Float = state.value
private fun writeZoom(state: MutableState<Float>, value: Float) { state.value = value }
private fun readPanOffset(state: MutableState<Offset>): Offset = state.value
private fun writePanOffset(state: MutableState<Offset>, value: Offset) { state.value = value }
private fun readSendingFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeSendingFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readTargetId(state: MutableState<String?>): String? = state.value
private fun readSyncFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeSyncFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readLastFlush(state: MutableState<Long>): Long = state.value
private fun writeLastFlush(state: MutableState<Long>, value: Long) { state.value = value }

/**
 * With no pages counted (0 or fewer), every stroke goes to page 0. Otherwise the current page
 * index is used, e.g. a count of 5 with current page 2 gives 2.
 */
internal fun effectivePage(pageCountState: MutableState<Int>, currentPageState: MutableState<Int>): Int {
    return if (readPageCount(pageCountState) > 0) readCurrentPage(currentPageState) else 0
}
/**
 * getOrPut stores a new empty list on first access, so callers never get null, and even a read
 * adds an entry for that page.
 */
internal fun pageStrokes(strokesByPage: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>, page: Int): SnapshotStateList<Stroke2D> =
    strokesByPage.getOrPut(page) { mutableStateListOf() }

/**
 * Sends the buffered points of the stroke in progress as one batch. force sends even an empty
 * batch, which marks the end of the stroke.
 */
internal fun flushPending(
    pendingPoints: MutableList<Offset>,
    context: Context,
    peerMobile: String,
    currentStrokeIdState: MutableState<String?>,
    hasSentStartState: MutableState<Boolean>,
    lastFlushAtState: MutableState<Long>,
    penColor: MutableState<Color>,
    penSize: MutableState<Float>,
    pdfPageCount: MutableState<Int>,
    currentPage: MutableState<Int>,
    force: Boolean
) {
    val sid = readTargetId(currentStrokeIdState) ?: return
    if (pendingPoints.isEmpty() && !force) return
    // map builds a new list of (x, y) pairs, so clearing the buffer next does not empty the
    // payload.
    val payload = pendingPoints.map { it.x to it.y }
    // sync is true only for the first batch of a stroke, because the flag is set right after. For
    // example, the first flush sends sync true and later flushes send false.
    val sync = !readSyncFlag(hasSentStartState)
    pendingPoints.clear()
    writeLastFlush(lastFlushAtState, System.currentTimeMillis())
    writeSyncFlag(hasSentStartState, true)
    // Colour, width and page are read at each flush, so every batch carries whatever pen and page
    // are current when it is sent.
    WhiteboardSocketBridge.sendStroke(
        context,
        peerMobile,
        sid,
        payload,
        sync,
        force,
        readStrokeColor(penColor).toArgb(),
        readStrokeWidth(penSize),
        effectivePage(pdfPageCount, currentPage)
    )
    // A forced flush ends the stroke. Clearing the id makes later calls return at once until a new
    // id is set, and the start flag and flush time are reset for the next stroke.
    if (force) {
        setPendingText(currentStrokeIdState, null)
        writeSyncFlag(hasSentStartState, false)
        writeLastFlush(lastFlushAtState, 0L)
    }
}

internal fun addStrokeLocal(
    strokesByPage: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    stroke: Stroke2D,
    page: Int
) {
    pageStrokes(strokesByPage, page).add(stroke)
}

internal fun appendToStrokeLocal(
    strokesByPage: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    strokeId: String,
    page: Int,
    points: List<Offset>
) {
    val list = pageStrokes(strokesByPage, page)
    val idx = list.indexOfFirst { it.id == strokeId }
    // If no stroke on that page has this id, the points are dropped without notice.
    if (idx >= 0) {
        // Stroke2D is immutable, so the item is replaced with a copy; setting the list element is
        // also what lets the snapshot list report the change.
        list[idx] = list[idx].copy(points = list[idx].points + points)
    }
}

internal fun removeStrokeLocal(
    strokesByPage: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    strokeId: String,
    page: Int
) {
    // Removes every stroke with this id on the page; an unknown id changes nothing.
    pageStrokes(strokesByPage, page).removeAll { it.id == strokeId }
}

/**
 * Stroke points are fractions of the canvas, so they are scaled by wPx and hPx before being
 * compared with pos, which is in pixels.
 */
internal fun erasePartialAt(
    context: Context,
    peerMobile: String,
    pdfPageCount: MutableState<Int>,
    currentPage: MutableState<Int>,
    strokesByPage: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    eraserSize: MutableState<Float>,
    pos: Offset,
    wPx: Float,
    hPx: Float
) {
    val page = effectivePage(pdfPageCount, currentPage)
    val list = pageStrokes(strokesByPage, page)
    if (list.isEmpty()) return
    // The radius never drops below 8 px, and distances are compared squared, which avoids a square
    // root.
    val hitRadius = readEraserSize(eraserSize).coerceAtLeast(8f)
    val hitSq = hitRadius * hitRadius
    val newList = mutableListOf<Stroke2D>()
    val removedIds = mutableListOf<String>()
    val piecesToAdd = mutableListOf<Stroke2D>()

    for (stroke in list) {
        val keep = BooleanArray(stroke.points.size)
        var hitAny = false
        stroke.points.forEachIndexed { i, pt ->
            val x = pt.x * wPx
            val y = pt.y * hPx
            // For example, point (0.5, 0.5) on a 200×100 canvas maps to (100, 50). With pos at
            // (106, 58), dist is 36+64=100, which is inside a 10 px radius because hitSq is 100.
            val dist = (x - pos.x) * (x - pos.x) + (y - pos.y) * (y - pos.y)
            val inside = dist <= hitSq
            keep[i] = !inside
            if (inside) hitAny = true
        }
        // A stroke the eraser misses is kept unchanged, with the same id.
        if (!hitAny) {
            newList.add(stroke)
            continue
        }
        // Split the stroke into the runs of points outside the eraser; runs shorter than two points are dropped.
        val segments = mutableListOf<List<Offset>>()
        // For example, a keep pattern of T,T,F,T,F,T,T yields the runs [0,1] and [5,6], and the
        // lone point at index 3 is dropped.
        var seg = mutableListOf<Offset>()
        stroke.points.forEachIndexed { i, pt ->
            if (keep[i]) {
                seg.add(pt)
            } else {
                if (seg.size >= 2) segments.add(seg.toList())
                seg = mutableListOf()
            }
        }
        if (seg.size >= 2) segments.add(seg.toList())

        // A hit stroke is always retired, and each surviving run gets a fresh random id. A stroke
        // that is erased completely leaves no pieces.
        removedIds.add(stroke.id)
        for (segPts in segments) {
            val newId = UUID.randomUUID().toString()
            val newStroke = Stroke2D(
                id = newId,
                points = segPts,
                colorArgb = stroke.colorArgb,
                sizePx = stroke.sizePx
            )
            piecesToAdd.add(newStroke)
            newList.add(newStroke)
        }
    }
    // Pieces exist only when some stroke was hit, so this returns exactly when nothing was
    // touched; the list is then left as it was and nothing is sent.
    if (removedIds.isEmpty() && piecesToAdd.isEmpty()) return
    // The same list object is refilled in place, which keeps the original order with each stroke's
    // pieces where that stroke stood.
    val target = pageStrokes(strokesByPage, page)
    target.clear()
    target.addAll(newList)
    // The peer first erases each retired id, then receives each piece as a complete stroke, with
    // sync and force both true.
    removedIds.forEach { strokeId ->
        WhiteboardSocketBridge.sendEraseStroke(context, peerMobile, strokeId, page)
    }
    piecesToAdd.forEach { newStroke ->
        val pts = newStroke.points.map { it.x to it.y }
        WhiteboardSocketBridge.sendStroke(
            context,
            peerMobile,
            newStroke.id,
            pts,
            true,
            true,
            newStroke.colorArgb,
            newStroke.sizePx,
            page
        )
    }
}
