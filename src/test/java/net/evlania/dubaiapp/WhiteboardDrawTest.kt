/*
 * Checks the whiteboard's two-way sync over the app's websocket. The test signs in, saves pen
 * settings in SharedPreferences, starts StandInServer and WebSocketService, and connects a raw
 * OkHttp socket as the peer, recording every JSON message it receives. A swipe on the board must
 * reach the peer as webrtc_whiteboard_stroke messages sharing one stroke_id with the saved color
 * and size. A stroke the peer sends comes in through a WHITEBOARD_INCOMING broadcast, and erasing
 * at its spot sends a webrtc_whiteboard_erase for it. A zoom click sends webrtc_whiteboard_zoom.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import net.evlania.dubaiapp.whiteboard.WhiteboardActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.server.StandInServer
import stubs.server.isConnected
import stubs.server.signIn

/** A stroke drawn on the whiteboard reaches the peer; the peer's stroke lands on this board. */
@RunWith(RobolectricTestRunner::class)
class WhiteboardDrawTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val peer = "9122000002"
    /**
     * Nullable so stop() can run even when the test failed before these were set.
     */
    private var ws: ServiceController<WebSocketService>? = null
    private var peerSocket: WebSocket? = null
    /**
     * OkHttp's listener adds from its own thread while the test reads, hence a copy-on-write list.
     */
    private val peerGot = CopyOnWriteArrayList<JSONObject>()

    @After fun stop() {
        peerSocket?.close(1000, null)
        ws?.destroy()
        StandInServer.shutdown()
    }

    private fun waitFor(check: () -> Boolean) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); check() }

    @Test
    fun drawnStrokeReachesThePeerAndThePeersStrokeLandsOnTheBoard() {
        // The server is started further down, after the pen settings have been saved.
        signedIn(me, start = false)
        // The pen settings kept from an earlier session.
        app.getSharedPreferences("whiteboard_settings", Context.MODE_PRIVATE).edit()
            .putInt("pen_color", 0xFFE53935.toInt()).putFloat("pen_size", 10f).commit()
        StandInServer.start()
        WebSocketService.startService(app)
        // Builds the service from the intent startService recorded and runs its onStartCommand
        // once.
        ws = Robolectric.buildService(WebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        peerSocket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=${StandInServer.signIn(peer)}").build(),
            object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { peerGot.add(JSONObject(text)) } })
        waitFor { StandInServer.isConnected(me) && StandInServer.isConnected(peer) && WebSocketService.isAuthenticated() }

        ActivityScenario.launch<WhiteboardActivity>(Intent(app, WhiteboardActivity::class.java)
            .putExtra("peer_mobile", peer).putExtra("peer_name", "Peer").putExtra("role", "recipient"))
        waitFor { compose.onAllNodesWithText("تخته با Peer").fetchSemanticsNodes().isNotEmpty() }

        // One 300 ms swipe from the centre makes a single stroke, sent to the peer as several
        // messages, the last flagged is_end.
        compose.onRoot().performTouchInput { swipe(center, center + Offset(60f, 40f), 300) }
        waitFor { peerGot.any { it.optString("type") == "webrtc_whiteboard_stroke" && it.optBoolean("is_end") } }
        val stroke = peerGot.filter { it.optString("type") == "webrtc_whiteboard_stroke" }
        assertEquals(1, stroke.map { it.getString("stroke_id") }.toSet().size)
        assertEquals(0xFFE53935.toInt(), stroke.first().getInt("color"))
        assertEquals(10.0, stroke.first().getDouble("size"), 0.01)
        // The first point of the first message is sent back by the peer, so its stroke lies under
        // the spot this side began at.
        val first = stroke.first().getJSONArray("points").getJSONArray(0)

        // The peer draws at the spot where this side's stroke began; erasing there removes the peer's stroke too.
        peerSocket!!.send(JSONObject().put("type", "webrtc_whiteboard_stroke").put("to", me).put("stroke_id", "peer-1")
            .put("points", JSONArray().put(first)).put("is_start", true).put("is_end", true)
            .put("color", -1).put("size", 4.0).put("page", 0).toString())
        compose.onNodeWithText("اصلاح").performClick()   // eraser, size panel opens
        compose.onNodeWithText("اصلاح").performClick()   // panel closes: the board has its size again
        // The websocket hands the peer's stroke to the board as WHITEBOARD_INCOMING.
        waitFor { shadowOf(app).broadcastIntents.any { it.action == "net.evlania.dubaiapp.WHITEBOARD_INCOMING" && it.getStringExtra("payload")!!.contains("peer-1") } }
        compose.waitForIdle()
        // A tap at the centre, where both strokes begin, with the eraser selected.
        compose.onRoot().performTouchInput { down(center); up() }
        waitFor { peerGot.any { it.optString("type") == "webrtc_whiteboard_erase" && it.optString("stroke_id") == "peer-1" } }

        // Zoom goes to the peer as well.
        compose.onNodeWithContentDescription("زوم +").performClick()
        // One click on the zoom button is sent to the peer as scale 1.25.
        waitFor { peerGot.any { it.optString("type") == "webrtc_whiteboard_zoom" && it.optDouble("scale") == 1.25 } }
    }
}
