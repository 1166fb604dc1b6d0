/*
 * Turns each whiteboard action into a JSON message and hands it off as an app-internal broadcast
 * instead of writing to a socket itself. Every public sender sets "type" and the peer mobile under
 * "to", adds its own fields, and passes the object to the private send. send serializes the object
 * into the "message" extra of a SEND_ACTION broadcast limited to this app's package. The object
 * keeps no state between calls. PDF chunks share an id and carry index and count so the receiver
 * can put them back together. The constants are intent keys and role values shared with the
 * whiteboard activities.
 */
package net.evlania.dubaiapp.whiteboard

import android.content.Context
import android.content.Intent
import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Helper for whiteboard socket messages. Sends messages via the
 * `net.evlania.dubaiapp.SEND_WEBSOCKET_MESSAGE` broadcast.
 *
 * Wire types:
 *   - webrtc_whiteboard_open       {to}
 *   - webrtc_whiteboard_stroke     {to, stroke_id, points: [[x,y],...], is_start, is_end, color, size, page}
 *   - webrtc_whiteboard_erase      {to, stroke_id, page}
 *   - webrtc_whiteboard_page       {to, page}
 *   - webrtc_whiteboard_pdf_chunk  {to, id, index, count, data}
 *   - webrtc_whiteboard_clear      {to}
 *   - webrtc_whiteboard_close      {to}
 *   - webrtc_whiteboard_image      {to, image_b64}
 *   - webrtc_whiteboard_zoom       {to, scale, offset_x, offset_y}
 *   - webrtc_whiteboard_theme      {to, dark}
 *   - webrtc_whiteboard_declined   {to}
 */
object WhiteboardSocketBridge {

    /** Broadcast action for outgoing socket messages. */
    const val SEND_ACTION = "net.evlania.dubaiapp.SEND_WEBSOCKET_MESSAGE"

    /** Broadcast action for incoming whiteboard messages. */
    const val ACTION_INCOMING = "net.evlania.dubaiapp.WHITEBOARD_INCOMING"

    /** Intent extras used by [WhiteboardActivity] / Activity host wiring. */
    const val EXTRA_PEER_MOBILE = "peer_mobile"
    const val EXTRA_PEER_NAME = "peer_name"
    /**
     * EXTRA_ROLE holds one of the two ROLE_ values below; WhiteboardRequestActivity sets
     * ROLE_RECIPIENT when the user accepts.
     */
    const val EXTRA_ROLE = "role"
    const val ROLE_INITIATOR = "initiator"
    const val ROLE_RECIPIENT = "recipient"
    const val EXTRA_PAYLOAD = "payload"

    // ── Outgoing ──

    fun sendOpen(context: Context, peerMobile: String) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_open")
            put("to", peerMobile)
        }
        send(context, json)
    }

    fun sendStroke(
        context: Context,
        peerMobile: String,
        strokeId: String,
        points: List<Pair<Float, Float>>,
        isStart: Boolean,
        isEnd: Boolean,
        colorArgb: Int,
        sizePx: Float,
        page: Int,
    ) {
        // Points become nested two-element arrays, and the floats are widened to double so they go
        // in as JSON numbers. For example, (1.5f, 2f) gives [[1.5,2.0]], and an empty list gives
        // "points": [].
        val pts = JSONArray().apply {
            for ((x, y) in points) {
                put(JSONArray().apply { put(x.toDouble()); put(y.toDouble()) })
            }
        }
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_stroke")
            put("to", peerMobile)
            // The stroke id is what sendEraseStroke later sends to name this stroke.
            put("stroke_id", strokeId)
            put("points", pts)
            put("is_start", isStart)
            put("is_end", isEnd)
            // The colour goes out as a signed ARGB int, so opaque colours are negative: 0xFF000000
            // is sent as -16777216.
            put("color", colorArgb)
            put("size", sizePx.toDouble())
            put("page", page)
        }
        send(context, json)
    }

    /**
     * This names a stroke only by its id and page and carries no point data.
     */
    fun sendEraseStroke(context: Context, peerMobile: String, strokeId: String, page: Int) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_erase")
            put("to", peerMobile)
            put("stroke_id", strokeId)
            put("page", page)
        }
        send(context, json)
    }

    fun sendPage(context: Context, peerMobile: String, page: Int) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_page")
            put("to", peerMobile)
            put("page", page)
        }
        send(context, json)
    }

    /** Splits the PDF into 180,000-byte chunks, each sent Base64-encoded under a shared id. */
    fun sendPdfChunked(context: Context, peerMobile: String, pdfBytes: ByteArray) {
        // A fresh random id for each call ties together all chunks of one PDF.
        val id = UUID.randomUUID().toString()
        val chunkSize = 180_000
        // Ceiling division. A 400,000-byte PDF gives (400000 + 179999) / 180000 = 3 chunks of
        // 180,000, 180,000 and 40,000 bytes. An empty array gives 0, so no message is sent.
        val count = (pdfBytes.size + chunkSize - 1) / chunkSize
        for (i in 0 until count) {
            val start = i * chunkSize
            // Clamped so the last slice stops at the end of the array instead of reading past it.
            val end = minOf(start + chunkSize, pdfBytes.size)
            val slice = pdfBytes.copyOfRange(start, end)
            // NO_WRAP keeps the Base64 text on one line. Each full 180,000-byte chunk becomes
            // 240,000 characters.
            val data = Base64.encodeToString(slice, Base64.NO_WRAP)
            val json = JSONObject().apply {
                put("type", "webrtc_whiteboard_pdf_chunk")
                put("to", peerMobile)
                put("id", id)
                // index is zero-based, and count is repeated in every chunk so the receiver knows
                // when it has all of them.
                put("index", i)
                put("count", count)
                put("data", data)
            }
            // Each chunk is a separate broadcast, sent in index order.
            send(context, json)
        }
    }

    fun sendClear(context: Context, peerMobile: String) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_clear")
            put("to", peerMobile)
        }
        send(context, json)
    }

    fun sendClose(context: Context, peerMobile: String) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_close")
            put("to", peerMobile)
        }
        send(context, json)
    }

    /**
     * The image is passed through already encoded; this method does not check or encode it.
     */
    fun sendImage(context: Context, peerMobile: String, imageBase64: String) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_image")
            put("to", peerMobile)
            put("image_b64", imageBase64)
        }
        send(context, json)
    }

    /**
     * Sent by WhiteboardRequestActivity when the user declines or dismisses the request dialog.
     */
    fun sendDeclined(context: Context, peerMobile: String) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_declined")
            put("to", peerMobile)
        }
        send(context, json)
    }

    fun sendZoom(context: Context, peerMobile: String, scale: Float, offsetX: Float, offsetY: Float) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_zoom")
            put("to", peerMobile)
            // Scale and offsets are widened to double, the same way as the stroke coordinates.
            put("scale", scale.toDouble())
            put("offset_x", offsetX.toDouble())
            put("offset_y", offsetY.toDouble())
        }
        send(context, json)
    }

    fun sendTheme(context: Context, peerMobile: String, dark: Boolean) {
        val json = JSONObject().apply {
            put("type", "webrtc_whiteboard_theme")
            put("to", peerMobile)
            put("dark", dark)
        }
        send(context, json)
    }

    /**
     * Every message goes out through this one method, so changing the transport only means
     * changing this method.
     */
    private fun send(context: Context, json: JSONObject) {
        val intent = Intent(SEND_ACTION).apply {
            // The whole message travels as one compact JSON string under the "message" key.
            putExtra("message", json.toString())
            // setPackage limits delivery to receivers inside this app's own package.
            setPackage(context.packageName)
        }
        context.sendBroadcast(intent)
    }
}
