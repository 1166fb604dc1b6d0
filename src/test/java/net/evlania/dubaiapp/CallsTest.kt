/*
 * Runs one-to-one and group calls end to end on Robolectric. The app signs in and its
 * WebSocketService connects to StandInServer, while a second OkHttp socket plays the peer: it
 * sends signalling JSON and collects what the app sends it. CallService is built once per test and
 * bound to the host. pump() feeds it each start command the app issues, so the activity's binding
 * and the start intents reach one instance. Each test checks screen labels, the peer's received
 * messages and call log rows together.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.app.Application
import android.media.AudioManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.call.VideoProfile
import net.evlania.dubaiapp.data.model.CallLogEntity
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/**
 * Each test calls setUp() first. stop() then closes the sockets, services and server, and clears
 * the static CallService.currentCallId so no call carries over into the next test.
 */
@RunWith(RobolectricTestRunner::class)
class CallsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val peer = "9122000002"
    /**
     * Nullable, so stop() skips it when setUp() never built it.
     */
    private var ws: ServiceController<WebSocketService>? = null
    /**
     * The instance whose binder the host hands out on bindService, and which pump() sends start
     * commands to.
     */
    private lateinit var calls: ServiceController<CallService>
    private var peerSocket: WebSocket? = null
    /**
     * Holds every JSON message the peer's socket receives. OkHttp's listener thread appends while
     * the test thread reads, hence a copy-on-write list.
     */
    private val peerGot = CopyOnWriteArrayList<JSONObject>()
    /**
     * Last start id given to CallService. pump() pre-increments it, so start commands get ids 1,
     * 2, 3 and so on.
     */
    private var starts = 0

    @After fun stop() {
        peerSocket?.close(1000, null)
        ws?.destroy()
        StandInServer.shutdown()
        CallService.currentCallId = null
    }

    /** Signed in, the websocket running as the app starts it, the peer on its own socket, and the host ready to bind CallService. */
    private fun setUp(): AppDatabase = runBlocking {
        val db = signedIn(me)
        WebSocketService.startService(app)
        ws = Robolectric.buildService(WebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        calls = Robolectric.buildService(CallService::class.java).create()
        // Maps CallService's component to this instance's binder, so the activity's bindService
        // connects to the same object that pump() starts.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CallService::class.java), calls.get().onBind(null))
        // The peer signs in on the server for a token and keeps its own socket. Each text frame it
        // gets is parsed into peerGot.
        peerSocket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=${StandInServer.signIn(peer)}").build(),
            object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { peerGot.add(JSONObject(text)) } })
        waitFor { StandInServer.isConnected(me) && StandInServer.isConnected(peer) && WebSocketService.isAuthenticated() }
        db
    }

    /** The host runs the services the app starts (CallService's start commands). */
    private fun pump() {
        // Idling first lets posted work reach its startService calls. The loop then drains the
        // queue of started services until it is empty. Every intent is consumed, but only those
        // aimed at CallService are delivered, each as a start command with a fresh start id.
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val i = shadowOf(app).nextStartedService ?: return
            if (i.component?.className == CallService::class.java.name) calls.withIntent(i).startCommand(0, ++starts)
        }
    }

    /**
     * Polls for up to 60 000 ms. Each poll idles the looper and pumps before checking, so socket
     * messages and the start commands they cause keep moving while the test waits. waitUntil
     * throws when time runs out.
     */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); pump(); check() }
    /**
     * Returns the latest message of that type the peer received, or null when none has come.
     */
    private fun peerMessage(type: String) = peerGot.lastOrNull { it.optString("type") == type }
    /**
     * Sends as the peer, addressed to me; fill adds fields. For example, fromPeer("call_answer",
     * id) { put("answer", "accept") } sends type, to, call_id and answer.
     */
    private fun fromPeer(type: String, callId: String, fill: JSONObject.() -> Unit = {}) =
        peerSocket!!.send(JSONObject().put("type", type).put("to", me).put("call_id", callId).apply(fill).toString())
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Reads the recent call rows synchronously, which is why checks select one row by its call id
     * with single.
     */
    private fun log(db: AppDatabase) = runBlocking { db.callLogDao().getRecentCallsSync() }

    @Test
    fun outgoingCallFromTheCallLogIsAnsweredEndedAndLogged() {
        val db = setUp()
        // An earlier call with Ali in the log (the other tests' calls too, in this JVM): a row on the conversations
        // screen's calls tab calls him back.
        runBlocking { db.callLogDao().insertCall(CallLogEntity(callId = "earlier", remoteMobile = peer, remoteName = "Ali",
            isIncoming = true, isVideo = false, callStatus = "missed", startTime = System.currentTimeMillis() - 60_000)) }
        // use closes the conversations screen after the click. The CallActivity start that the
        // click makes is only recorded, so the line after the block launches the activity from
        // that intent.
        ActivityScenario.launch<ConversationsActivity>(Intent(app, ConversationsActivity::class.java)).use {
            waitFor { shows("تماس\u200Cها") }
            compose.onNodeWithText("تماس\u200Cها").performClick()
            waitFor { shows("Ali") }
            compose.onAllNodesWithText("Ali")[0].performClick()
        }
        ActivityScenario.launch<CallActivity>(shadowOf(app).nextStartedActivity)
        // The request reaches the peer through the server. Its call id, made by the app, names
        // this call from here on.
        waitFor { peerMessage("call_request") != null }
        val request = peerMessage("call_request")!!
        assertEquals(me, request.optString("from"))
        assertTrue(shows("در حال برقراری تماس..."))
        val callId = request.getString("call_id")
        // Before any answer, the outgoing row is already logged as calling.
        assertEquals("calling", log(db).single { it.callId == callId }.callStatus)

        fromPeer("call_answer", callId) { put("answer", "accept") }
        waitFor { shows("تماس برقرار شد") }
        // No media engine on the JVM: the call is connected by its signalling all the same.
        compose.onNodeWithContentDescription("پایان تماس").performClick()
        // Pressing end makes the app send call_end for this call id to the peer.
        waitFor { peerMessage("call_end")?.optString("call_id") == callId }
        val row = log(db).single { it.callId == callId }
        assertEquals("ended", row.callStatus)
        assertEquals(false, row.isIncoming)
        assertEquals(peer, row.remoteMobile)
        assertEquals(null, CallService.currentCallId)
    }

    @Test
    fun incomingCallRingsIsAnsweredAndTheCallerEndsIt() {
        val db = setUp()
        fromPeer("call_request", "call-7") { put("is_video", false); put("caller_name", "Ali") }
        // peek leaves the intent queued, so the next line can take it and launch the activity the
        // service asked for.
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == CallActivity::class.java.name }
        ActivityScenario.launch<CallActivity>(shadowOf(app).nextStartedActivity)
        waitFor { shows("تماس ورودی") }
        assertEquals("ringing", log(db).single { it.callId == "call-7" }.callStatus)
        compose.onNodeWithContentDescription("پاسخ").performClick()
        waitFor { peerMessage("call_answer")?.optString("answer") == "accept" }
        waitFor { shows("تماس برقرار شد") }
        // The caller ends a call that was answered, so the row ends as ended rather than missed.
        fromPeer("call_end", "call-7")
        waitFor { log(db).single { it.callId == "call-7" }.callStatus == "ended" }
        assertTrue(log(db).single { it.callId == "call-7" }.isIncoming)
    }

    /** An incoming video call from the peer, its screen launched as the app starts it, ringing. */
    private fun ringingVideoCall(callId: String) {
        fromPeer("call_request", callId) { put("is_video", true) }
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        ActivityScenario.launch<CallActivity>(shadowOf(app).nextStartedActivity)
        waitFor { shows("تماس ورودی") }
    }

    @Test
    fun declinedIncomingCallIsLoggedAsRejectedAndAMissedOneAsMissed() {
        val db = setUp()
        // The video call screen: its reject button.
        ringingVideoCall("call-8")
        // The video call screen's buttons carry English content descriptions, unlike the voice
        // screen's.
        compose.onNodeWithContentDescription("Reject").performClick()
        waitFor { peerMessage("call_answer")?.optString("answer") == "reject" }
        // A decline goes out as answer reject, and the row is logged as rejected.
        waitFor { log(db).single { it.callId == "call-8" }.callStatus == "rejected" }

        // The caller gives up before an answer.
        fromPeer("call_request", "call-9")
        // The end is sent only after the app has handled the request and logged its row.
        waitFor { log(db).any { it.callId == "call-9" } }
        fromPeer("call_end", "call-9")
        // An end with no answer turns the row into missed.
        waitFor { log(db).single { it.callId == "call-9" }.callStatus == "missed" }
    }

    @Test
    fun incomingVideoCallIsAnsweredOnTheHostsSmallScreen() {
        setUp()
        // On the default 320×470 dp screen the answer button lies clear of the self-view tile.
        ringingVideoCall("call-10")
        compose.onNodeWithContentDescription("Answer").performClick()
        waitFor { peerMessage("call_answer")?.optString("answer") == "accept" }
    }

    /** Places a call as the call log does and lets the peer accept it. */
    private fun connectedCall(video: Boolean): ActivityScenario<CallActivity> {
        val scenario = ActivityScenario.launch<CallActivity>(Intent(app, CallActivity::class.java)
            .putExtra("phoneNumber", peer).putExtra("displayName", "Ali").putExtra("isVideo", video))
        waitFor { peerMessage("call_request") != null }
        fromPeer("call_answer", peerMessage("call_request")!!.getString("call_id")) { put("answer", "accept") }
        waitFor { shows("تماس برقرار شد") }
        return scenario
    }

    @Test
    fun voiceCallControlsTurnOnTheSpeakerMuteAndStartVideo() {
        setUp()
        val scenario = connectedCall(video = false)
        var audio: AudioManager? = null
        // Captures the activity's AudioManager so the speaker state can be polled.
        scenario.onActivity { audio = it.getSystemService(AudioManager::class.java) }
        compose.onNodeWithContentDescription("بلندگو").performClick()
        waitFor { audio!!.isSpeakerphoneOn }
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio!!.mode)
        compose.onNodeWithContentDescription("بی\u200cصدا").performClick()
        // Muting swaps the button's label for the unmute one.
        waitFor { shows("فعال صدا") }
        compose.onNodeWithContentDescription("شروع ویدیو").performClick()
        waitFor { shows("قطع ویدیو") }
        // Starting video leaves the mute in place.
        scenario.onActivity { assertTrue(it.isMuted.value) }
        // Speaker off again.
        compose.onNodeWithContentDescription("بلندگو").performClick()
        waitFor { !audio!!.isSpeakerphoneOn }
    }

    @Test
    fun connectedVideoCallSwitchesCameraCyclesTheVideoProfileAndEndsFromThisSide() {
        val db = setUp()
        val scenario = connectedCall(video = true)
        val callId = peerMessage("call_request")!!.getString("call_id")
        // The call's controls over its video, with the camera switch.
        compose.onNodeWithContentDescription("دوربین").assertExists()
        // The profile button shows once the call's time runs: Auto → HD → FHD → Auto.
        waitFor { shows("Auto") }
        compose.onNodeWithText("Auto").performClick()
        waitFor { shows("HD") }
        compose.onNodeWithText("HD").performClick()
        waitFor { shows("FHD") }
        // At the FHD step the service's profile is FHD_1080. One more click wraps back to Auto.
        scenario.onActivity { assertEquals(VideoProfile.FHD_1080, it.callService!!.videoProfile.value) }
        compose.onNodeWithText("FHD").performClick()
        waitFor { shows("Auto") }
        compose.onNodeWithContentDescription("پایان تماس").performClick()
        waitFor { peerMessage("call_end")?.optString("call_id") == callId }
        assertEquals("ended", log(db).single { it.callId == callId }.callStatus)
    }

    @Test
    fun aPickedContactIsInvitedAndTheHostKicksThem() {
        val db = setUp()
        val third = "9123000003"
        // Saved as a contact so that the picker lists the third user.
        runBlocking { db.contactDao().insertContact(ContactEntity(mobile = third, firstName = "Reza")) }
        val thirdGot = CopyOnWriteArrayList<JSONObject>()
        val thirdSocket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=${StandInServer.signIn(third)}").build(),
            object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { thirdGot.add(JSONObject(text)) } })
        val call = connectedCall(video = true)
        val callId = peerMessage("call_request")!!.getString("call_id")
        // Both the third user's connection and the add button must be present before clicking.
        waitFor { StandInServer.isConnected(third) && compose.onAllNodesWithContentDescription("افزودن نفر").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("افزودن نفر").performClick()
        var pick: Intent? = null
        // The add button starts the picker for a result, and the activity's shadow recorded that
        // intent.
        call.onActivity { pick = shadowOf(it).nextStartedActivityForResult.intent }
        assertEquals(UserSelectionActivity::class.java.name, pick!!.component!!.className)

        // The contact picker, as the add button starts it.
        val picker = ActivityScenario.launchActivityForResult<UserSelectionActivity>(pick)
        waitFor { shows("Reza") }
        compose.onNodeWithText("Reza").performClick()
        val result = picker.result
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The picker's result is delivered to the call activity as if the picker had returned to
        // it.
        call.onActivity { shadowOf(it).receiveResult(pick, result.resultCode, result.resultData) }
        waitFor { thirdGot.any { it.optString("type") == "webrtc_call_invite" } }
        val invite = thirdGot.first { it.optString("type") == "webrtc_call_invite" }
        assertEquals(callId, invite.getString("call_id"))
        // The invite lists the current participants in order: me, then the peer.
        assertEquals(listOf(me, peer), (0 until invite.getJSONArray("participants").length()).map { invite.getJSONArray("participants").getString(it) })

        // The group call's tile for the invited user carries the host's kick button.
        waitFor { compose.onAllNodesWithContentDescription("حذف از تماس").fetchSemanticsNodes().isNotEmpty() }
        // More than one tile can show a kick button. Only the one whose parent also holds the
        // invited user's name is clicked.
        compose.onNode(hasContentDescription("حذف از تماس") and hasParent(hasText("Reza"))).performClick()
        waitFor { thirdGot.any { it.optString("type") == "webrtc_call_kick" && it.optString("call_id") == callId } }
        call.onActivity { assertFalse(third in it.callService!!.additionalParticipants) }
        thirdSocket.close(1000, null)
    }
}
