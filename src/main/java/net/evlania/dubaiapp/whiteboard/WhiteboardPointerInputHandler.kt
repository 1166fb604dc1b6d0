/*
 * Turns pointer events on the whiteboard into zoom-pan, erase or draw actions, keeping the stroke
 * in progress in shared Compose state and sending it on through flushPending. Each event is sorted
 * in order: two or more pressed pointers first force-flush any open stroke and pan the view, then
 * eraser mode erases at the first pointer, and otherwise the first pointer draws. Drawing turns
 * positions into fractions of the canvas, adds them to the local stroke list for the effective
 * page, and queues them in pendingPoints. A stroke opens on pointer down with a new random id,
 * flushes at most once every flushIntervalMs while moving, and gets a forced flush on pointer up.
 */
package net.evlania.dubaiapp.whiteboard

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.changedToUp
import java.util.UUID
import kotlin.ranges.coerceIn

/**
 * State holders are passed in rather than owned, so the creating composable and the flush and
 * erase helpers all see the same stroke id, start flag, flush time and pending buffer.
 */
internal class WhiteboardPointerInputHandler(
    private val pendingPoints: MutableList<Offset>,
    private val flushIntervalMs: Long,
    private val currentStrokeId: MutableState<String?>,
    private val context: Context,
    private val peerMobile: String,
    private val hasSentStart: MutableState<Boolean>,
    private val lastFlushAt: MutableState<Long>,
    private val penColor: MutableState<Color>,
    private val penSize: MutableState<Float>,
    private val pdfPageCount: MutableState<Int>,
    private val currentPage: MutableState<Int>,
    private val scale: MutableState<Float>,
    private val offset: MutableState<Offset>,
    private val tool: MutableState<Tool>,
    private val strokesByPage: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    private val eraserSize: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Loops with no exit of its own, so handling stops only when the surrounding coroutine is
        // cancelled.
        suspend fun AwaitPointerEventScope.handlePointer() {
            while (true) {
                val event = awaitPointerEvent()


                // A second finger down sends the event to the zoom/pan branch, even in the middle
                // of a stroke.
                val pressed = event.changes.count { it.pressed }

                // ZOOM/PAN FIRST
                if (pressed > 1) {
                    // The open stroke's queued points go out with force = true before the gesture
                    // turns into a pan, unlike the timed flush during a move.
                    if (currentStrokeId.value != null) {
                        flushPending(
                            context = context,
                            peerMobile = peerMobile,
                            pendingPoints = pendingPoints,
                            currentStrokeIdState = currentStrokeId,
                            hasSentStartState = hasSentStart,
                            lastFlushAtState = lastFlushAt,
                            penColor = penColor,
                            penSize = penSize,
                            pdfPageCount = pdfPageCount,
                            currentPage = currentPage,
                            force = true
                        )
                    }

                    // ✅ Pan ONLY when zoomed in
                    if (scale.value > 1f) {
                        // Pans by the average movement of all pressed pointers; for example, two
                        // fingers moving 10 px and 20 px right give a panX of 15.
                        val alivePointers =
                            event.changes.filter { it.pressed }

                        val panX =
                            alivePointers.map { it.position.x - it.previousPosition.x }.average()
                                .toFloat()
                        val panY =
                            alivePointers.map { it.position.y - it.previousPosition.y }.average()
                                .toFloat()

                        // The allowed offset is half the extra size added by scaling: a width of
                        // 1000 px at scale 2 gives a maxX of 500, so x stays within -500..500.
                        val maxX = (size.width * (scale.value - 1f)) / 2f
                        val maxY = (size.height * (scale.value - 1f)) / 2f

                        // Because scale is above 1, maxX and maxY are positive, so coerceIn always
                        // gets a valid range.
                        val newX = (offset.value.x + panX).coerceIn(-maxX, maxX)
                        val newY = (offset.value.y + panY).coerceIn(-maxY, maxY)

                        offset.value = Offset(newX, newY)

                        // consume so parent scrollables don't steal it
                        alivePointers.forEach { it.consume() }
                    }

                    // Multi-touch events never fall through to erasing or drawing; at scale 1
                    // their pointers are left unconsumed for parents.
                    continue
                }

// DRAW / ERASE
                val change = event.changes.firstOrNull() ?: continue

                // Clamping to at least 1 px avoids division by zero before the layout has a size.
                val wPx = size.width.toFloat().coerceAtLeast(1f)
                val hPx = size.height.toFloat().coerceAtLeast(1f)

                val pos = change.position

                // ERASER MODE
                if (tool.value == Tool.ERASER) {
                    // Erases on the press and on every move while the pointer stays down; a
                    // release is not pressed and is ignored.
                    if (change.changedToDown() || change.pressed) {
                        erasePartialAt(
                            context = context,
                            peerMobile = peerMobile,
                            pdfPageCount = pdfPageCount,
                            currentPage = currentPage,
                            strokesByPage = strokesByPage,
                            eraserSize = eraserSize,
                            pos = pos,
                            wPx = wPx,
                            hPx = hPx
                        )
                        change.consume()
                    }
                    // In eraser mode every single-pointer event, release included, skips the
                    // drawing code.
                    continue
                }
// DRAW MODE
                val nx = (pos.x / wPx).coerceIn(0f, 1f)
                val ny = (pos.y / hPx).coerceIn(0f, 1f)
                // Points are stored as fractions of the canvas: x at 250 px on a 1000 px width
                // becomes 0.25, and points dragged outside clamp to 0 or 1.
                val p = Offset(nx, ny)

                // Order matters here: a change that went down is also pressed, so the down case
                // must be tested before the pressed case.
                when {
                    change.changedToDown() -> {
                        // Each stroke gets a fresh random id, and hasSentStart is cleared for it;
                        // both are handed to flushPending as state.
                        val newId = UUID.randomUUID().toString()
                        currentStrokeId.value = newId
                        hasSentStart.value = false

                        // The stroke shows locally at once, with the current pen color as ARGB and
                        // the pen size, on the page chosen by effectivePage.
                        addStrokeLocal(
                            strokesByPage,
                            Stroke2D(newId, listOf(p), penColor.value.toArgb(), penSize.value),
                            effectivePage(pdfPageCount, currentPage)
                        )

                        // The first point is queued as well and flushed without force.
                        pendingPoints.add(p)
                        flushPending(
                            context = context,
                            peerMobile = peerMobile,
                            pendingPoints = pendingPoints,
                            currentStrokeIdState = currentStrokeId,
                            hasSentStartState = hasSentStart,
                            lastFlushAtState = lastFlushAt,
                            penColor = penColor,
                            penSize = penSize,
                            pdfPageCount = pdfPageCount,
                            currentPage = currentPage,
                            force = false
                        )
                        change.consume()
                    }

                    // On release the last point is appended and a forced flush sends what is still
                    // queued; a release with no open stroke only consumes the event.
                    change.changedToUp() -> {
                        val sid = currentStrokeId.value
                        if (sid != null) {
                            appendToStrokeLocal(
                                strokesByPage,
                                sid,
                                effectivePage(pdfPageCount, currentPage),
                                listOf(p)
                            )
                            pendingPoints.add(p)

                            flushPending(
                                context = context,
                                peerMobile = peerMobile,
                                pendingPoints = pendingPoints,
                                currentStrokeIdState = currentStrokeId,
                                hasSentStartState = hasSentStart,
                                lastFlushAtState = lastFlushAt,
                                penColor = penColor,
                                penSize = penSize,
                                pdfPageCount = pdfPageCount,
                                currentPage = currentPage,
                                force = true
                            )
                        }
                        change.consume()
                    }

                    change.pressed -> {
                        // Moves without an open stroke id are skipped, and their change is not
                        // consumed.
                        val sid = currentStrokeId.value ?: continue

                        appendToStrokeLocal(
                            strokesByPage,
                            sid,
                            effectivePage(pdfPageCount, currentPage),
                            listOf(p)
                        )
                        pendingPoints.add(p)

                        // Throttles sending: with a flushIntervalMs of 50, points keep queuing
                        // until 50 ms have passed since lastFlushAt.
                        val now = System.currentTimeMillis()
                        if (now - lastFlushAt.value >= flushIntervalMs) {
                            flushPending(
                                context = context,
                                peerMobile = peerMobile,
                                pendingPoints = pendingPoints,
                                currentStrokeIdState = currentStrokeId,
                                hasSentStartState = hasSentStart,
                                lastFlushAtState = lastFlushAt,
                                penColor = penColor,
                                penSize = penSize,
                                pdfPageCount = pdfPageCount,
                                currentPage = currentPage,
                                force = false
                            )
                        }
                        change.consume()
                    }
                }
            }
        }
        // Runs the whole event loop inside a single await scope for the lifetime of this pointer
        // input.
        awaitPointerEventScope {
            handlePointer()
        }
    }
}
