/*
 * Applies whiteboard events, sent as JSON in a broadcast's "payload" extra, to Compose state
 * supplied by the caller: strokes per page, a background image or PDF, the current page, zoom,
 * theme and closing. The receiver keeps no state of its own; it writes into the maps and
 * MutableState holders passed to its constructor, so the UI observing them recomposes. PDFs arrive
 * as base64 chunks gathered in pdfChunks under their id, and only the joined bytes are published
 * through pendingPdfBytes. Any exception while parsing is logged and the message is dropped.
 */
package net.evlania.dubaiapp.whiteboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import java.io.File
import org.json.JSONObject

internal class WhiteboardReceiver(
    private val strokesByPage: SnapshotStateMap<Int, SnapshotStateList<Stroke2D>>,
    private val onClose: () -> Unit,
    private val context: Context,
    private val pdfChunks: SnapshotStateMap<String, Array<ByteArray?>>,
    private val backgroundImage: MutableState<ImageBitmap?>,
    private val backgroundImageBytes: MutableState<ByteArray?>,
    private val pdfFile: MutableState<File?>,
    private val pdfPageCount: MutableState<Int>,
    private val currentPage: MutableState<Int>,
    private val currentPdfPage: MutableState<ImageBitmap?>,
    private val scale: MutableState<Float>,
    private val offset: MutableState<Offset>,
    private val isDarkTheme: MutableState<Boolean>,
    private val pendingPdfBytes: MutableState<ByteArray?>
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        // A missing intent or payload extra is ignored without logging.
        intent ?: return
        val payload = intent.getStringExtra("payload") ?: return
        try {
            val json = JSONObject(payload)
            // optString yields an empty string for a missing type, which matches no branch, so the
            // message does nothing.
            when (json.optString("type")) {
                "webrtc_whiteboard_stroke" -> {
                    val strokeId = json.optString("stroke_id")
                    // This return leaves onReceive entirely, so a stroke message without an id is
                    // dropped.
                    if (strokeId.isEmpty()) return
                    val isStart = json.optBoolean("is_start", false)
                    val color = json.optInt("color", Color.White.toArgb())
                    val size = json.optDouble("size", 4.0).toFloat()
                    val page = json.optInt("page", 0)
                    val arr = json.optJSONArray("points")
                    val pts = mutableListOf<Offset>()
                    if (arr != null) {
                        for (i in 0 until arr.length()) {
                            val pair = arr.optJSONArray(i) ?: continue
                            // Malformed point entries are skipped; a non-numeric coordinate
                            // becomes NaN through optDouble.
                            if (pair.length() < 2) continue
                            pts.add(Offset(pair.optDouble(0).toFloat(), pair.optDouble(1).toFloat()))
                        }
                    }
                    val pageStrokes = pageStrokes(strokesByPage, page)
                    val idx = pageStrokes.indexOfFirst { it.id == strokeId }
                    // A continuation appends points to the first stroke with that id (3 existing
                    // points plus 2 new gives 5), and its color and size are ignored. A start
                    // message always adds a new stroke. So does a continuation whose id is not on
                    // this page.
                    if (idx >= 0 && !isStart) {
                        // Assigning a new copy at the index, rather than changing the stroke in
                        // place, is what lets the snapshot list notify observers.
                        pageStrokes[idx] = pageStrokes[idx].copy(points = pageStrokes[idx].points + pts)
                    } else {
                        pageStrokes.add(Stroke2D(strokeId, pts.toList(), color, size))
                    }
                }
                "webrtc_whiteboard_erase" -> {
                    val strokeId = json.optString("stroke_id")
                    val page = json.optInt("page", 0)
                    if (strokeId.isNotEmpty()) removeStrokeLocal(strokesByPage, strokeId, page)
                }
                "webrtc_whiteboard_image" -> {
                    val imgB64 = json.optString("image_b64", "")
                    if (imgB64.isNotEmpty()) {
                        try {
                            val bytes = Base64.decode(imgB64, Base64.NO_WRAP)
                            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            // decodeByteArray returns null for undecodable data, and in that case
                            // no state changes.
                            if (bmp != null) {
                                backgroundImage.value = bmp.asImageBitmap()
                                backgroundImageBytes.value = bytes
                                // A new image replaces any loaded PDF by deleting its file and
                                // resetting paging and zoom, and it discards the strokes on every
                                // page.
                                pdfFile.value?.delete(); pdfFile.value = null
                                pdfPageCount.value = 0; currentPage.value = 0; currentPdfPage.value = null
                                scale.value = 1f; offset.value = Offset.Zero
                                strokesByPage.clear()
                            }
                        } catch (e: Exception) { Log.e("WhiteboardScreen", "image decode error: ${e.message}") }
                    }
                }
                "webrtc_whiteboard_clear" -> {
                    // Does the same reset as a new image and also removes the background.
                    strokesByPage.clear(); backgroundImage.value = null; backgroundImageBytes.value = null
                    pdfFile.value?.delete(); pdfFile.value = null
                    pdfPageCount.value = 0; currentPage.value = 0; currentPdfPage.value = null
                    scale.value = 1f; offset.value = Offset.Zero
                }
                "webrtc_whiteboard_page" -> {
                    val page = json.optInt("page", 0)
                    // Clamps to valid pages: with 5 pages, 9 becomes 4 and -2 becomes 0. It is
                    // ignored when no PDF is loaded.
                    if (pdfPageCount.value > 0) currentPage.value = page.coerceIn(0, pdfPageCount.value - 1)
                }
                "webrtc_whiteboard_pdf_chunk" -> {
                    val pdfId = json.optString("id"); val index = json.optInt("index", -1)
                    val total = json.optInt("count", 0); val dataStr = json.optString("data", "")
                    if (pdfId.isEmpty() || index < 0 || total <= 0 || dataStr.isEmpty()) return
                    // The array size comes from the count in the first chunk seen for this id, and
                    // later count values are ignored.
                    val chunks = pdfChunks.getOrPut(pdfId) { Array(total) { null } }
                    if (index < chunks.size) {
                        try { chunks[index] = Base64.decode(dataStr, Base64.NO_WRAP) }
                        catch (e: Exception) { Log.e("WhiteboardScreen", "chunk decode error: ${e.message}"); return }
                        // A repeated index overwrites its slot, and joining happens only once
                        // every slot is filled.
                        if (chunks.all { it != null }) {
                            val totalBytes = chunks.sumOf { it!!.size }
                            val combined = ByteArray(totalBytes); var pos = 0
                            // Chunks are copied in index order: sizes 3 and 5 land at positions 0
                            // and 3 of an 8-byte array.
                            chunks.forEach { chunk -> chunk!!.copyInto(combined, pos); pos += chunk.size }
                            // Removing the entry lets a later transfer with the same id start from
                            // an empty array.
                            pdfChunks.remove(pdfId)
                            pendingPdfBytes.value = combined
                        }
                    }
                }
                "webrtc_whiteboard_zoom" -> {
                    val s = json.optDouble("scale", 1.0); val ox = json.optDouble("offset_x", 0.0); val oy = json.optDouble("offset_y", 0.0)
                    // Scale is clamped so 8 becomes 5 and 0.2 becomes 0.5, while the offset is
                    // used unclamped.
                    scale.value = s.toFloat().coerceIn(0.5f, 5f); offset.value = Offset(ox.toFloat(), oy.toFloat())
                }
                "webrtc_whiteboard_theme" -> { isDarkTheme.value = json.optBoolean("dark", true) }
                "webrtc_whiteboard_declined" -> { Toast.makeText(context, "طرف مقابل درخواست تخته رو رد کرد", Toast.LENGTH_SHORT).show(); onClose() }
                "webrtc_whiteboard_close" -> onClose()
            }
        } catch (e: Exception) { Log.e("WhiteboardScreen", "parse error: ${e.message}") }
    }
}
