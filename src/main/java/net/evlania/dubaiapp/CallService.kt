/*
 * Runs one call at a time, identified by currentCallId in the companion, which is null when no
 * call is live. An outgoing start or an incoming call_request or webrtc_call_invite goes through
 * resetCall, which cancels any pending stop, clears the call's fields and creates a fresh
 * WebRTCClient. Answers lead to offers, and markConnected sets inCall. endCall, a rejection, a
 * peer's call_end or a kick all funnel into finishCall, which disposes the client, clears the id,
 * writes the call log's end and schedules the service to stop. The call log row is inserted by
 * logStart, marked "answered" by markConnected and closed by finishCall. State reaches the call
 * screen through StateFlows, while renderers and sinks are forwarded to the current WebRTCClient.
 */
package net.evlania.dubaiapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.call.CallInviteBridge
import net.evlania.dubaiapp.call.NetworkQuality
import net.evlania.dubaiapp.call.VideoProfile
import net.evlania.dubaiapp.call.WebRTCClient
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.CallLogEntity
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * The call in progress: signalling over the app's websocket (call_request, call_answer, call_end,
 * webrtc_offer/answer/ice_candidate, webrtc_call_invite, webrtc_call_kick; sent through the
 * SEND_WEBSOCKET_MESSAGE broadcast, received from WebSocketService as ACTION_SIGNAL), the call's
 * state for CallActivity, the call log, and the media through WebRTCClient. Bound by CallActivity
 * and the whiteboard's remote video.
 */
class CallService : Service(), WebRTCClient.Listener {

    /**
     * Returns the running instance, so a bound client calls the service's methods directly.
     */
    inner class CallServiceBinder : Binder() {
        fun getService(): CallService = this@CallService
    }

    private val binder = CallServiceBinder()
    /**
     * Runs on the main thread. The SupervisorJob keeps one failing child from cancelling the
     * others, and onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the delayed stop started by finishCall. resetCall cancels it, so a call that begins
     * within that delay is not stopped.
     */
    private var stopJob: Job? = null

    /**
     * Holds this device's own mobile, read from the profile in onCreate. It stays empty until that
     * read finishes and is sent as "from" in every signal.
     */
    private val _myMobile = MutableStateFlow("")
    val myMobileFlow: StateFlow<String> = _myMobile

    private val _status = MutableStateFlow("")
    /** The status line the call screen shows. */
    val status: StateFlow<String> = _status
    private val _inCall = MutableStateFlow(false)
    /** True from the answer until the end. */
    val inCall: StateFlow<Boolean> = _inCall
    private val _ended = MutableStateFlow(false)
    /**
     * Set true only by finishCall and reset by resetCall. Together with currentCallId it is the
     * "busy" test, and it keeps a call from being finished twice.
     */
    val ended: StateFlow<Boolean> = _ended

    private val _networkQuality = MutableStateFlow(NetworkQuality.UNKNOWN)
    val networkQuality: StateFlow<NetworkQuality> = _networkQuality
    private val _peerNetworkQualities = MutableStateFlow<Map<String, NetworkQuality>>(emptyMap())
    /**
     * Per-peer network quality, replaced as a whole map on each onStats.
     */
    val peerNetworkQualities: StateFlow<Map<String, NetworkQuality>> = _peerNetworkQualities
    private val _activeSpeakers = MutableStateFlow<Set<String>>(emptySet())
    val activeSpeakers: StateFlow<Set<String>> = _activeSpeakers
    private val _videoProfile = MutableStateFlow(VideoProfile.AUTO_360)
    val videoProfile: StateFlow<VideoProfile> = _videoProfile

    var remoteNumber: String = ""; private set
    var remoteName: String = ""; private set
    var isVideo: Boolean = false; private set
    var isIncoming: Boolean = false; private set
    /** The mobile that started the call; only the host may kick. */
    private var hostMobile: String = ""
    /**
     * Stays 0 until the call is answered. It chooses between "missed" and "ended" and is the start
     * point of the logged duration.
     */
    var connectedAt: Long = 0L; private set
    private var startedAt: Long = 0L

    /**
     * Holds the peers besides remoteNumber, and a non-empty list makes this a group call. A
     * copy-on-write list lets it be iterated while peers are added or removed.
     */
    val additionalParticipants: MutableList<String> = CopyOnWriteArrayList()
    private val participantNames = ConcurrentHashMap<String, String>()
    val isGroupCall: Boolean get() = additionalParticipants.isNotEmpty()

    private var webRTCClient: WebRTCClient? = null

    /**
     * Moving the renderer detaches the old one from remoteNumber's stream before attaching the new
     * one. The JvmName keeps the property's setter from clashing with the setRemoteRenderer method
     * of the same JVM signature.
     */
    @set:JvmName("assignRemoteRenderer")
    var remoteRenderer: SurfaceViewRenderer? = null
        set(value) { field?.let { webRTCClient?.removeRemoteSink(remoteNumber, it) }; field = value; value?.let { webRTCClient?.addRemoteSink(remoteNumber, it) } }

    @set:JvmName("assignLocalRenderer")
    var localRenderer: SurfaceViewRenderer? = null
        set(value) { field?.let { webRTCClient?.removeLocalSink(it) }; field = value; value?.let { webRTCClient?.addLocalSink(it) } }

    /**
     * peerRenderers holds one renderer per group peer. extraSinks holds further sinks on the main
     * peer's video, kept so onRemoteStream can attach them to tracks that arrive later.
     */
    private val peerRenderers = ConcurrentHashMap<String, SurfaceViewRenderer>()
    private val extraSinks = CopyOnWriteArrayList<VideoSink>()

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        scope.launch(Dispatchers.IO) {
            _myMobile.value = AppDatabase.getInstance(applicationContext).userProfileDao().getMobileNumber() ?: ""
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // Missing extras become an empty number, an empty name and a voice call.
            ACTION_START_CALL -> startCall(
                intent.getStringExtra("phoneNumber") ?: "",
                intent.getStringExtra("displayName") ?: "",
                intent.getBooleanExtra("isVideo", false)
            )
            ACTION_SIGNAL -> intent.getStringExtra("payload")?.let { handleSignal(it) }
        }
        // A service killed by the system is not restarted with this intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        webRTCClient?.let { disposeInOnCallEnded(it) }
        webRTCClient = null
        scope.cancel()
        super.onDestroy()
    }

    // ======== signalling

    private fun send(json: JSONObject) {
        sendBroadcast(Intent(CallInviteBridge.SEND_ACTION).apply {
            putExtra("message", json.toString())
            setPackage(packageName)
        })
    }

    /**
     * Every signal carries type, to, the current call id (empty when there is none) and the own
     * mobile. fill runs after these, so a field it sets replaces the default.
     */
    private fun signal(type: String, to: String, fill: JSONObject.() -> Unit = {}) = send(JSONObject().apply {
        put("type", type); put("to", to); put("call_id", currentCallId ?: ""); put("from", _myMobile.value)
        fill()
    })

    private fun goForeground(text: String) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only on API 26 and later, where channels exist. Creating it again
        // with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "تماس", NotificationManager.IMPORTANCE_HIGH))
        val n = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher).setContentTitle(remoteName.ifEmpty { remoteNumber }).setContentText(text)
            .setOngoing(true).build()
        // If startForeground throws, the error is logged and the call goes on without a foreground
        // notification.
        try { startForeground(NOTIFICATION_ID, n) } catch (e: Exception) { Log.e(TAG, "foreground: ${e.message}") }
    }

    private fun resetCall(peer: String, name: String, video: Boolean, incoming: Boolean, callId: String) {
        stopJob?.cancel()
        currentCallId = callId
        remoteNumber = peer; remoteName = name; isVideo = video; isIncoming = incoming
        connectedAt = 0L; startedAt = System.currentTimeMillis()
        additionalParticipants.clear(); participantNames.clear()
        // The first peer's name is stored here too, so getParticipantName answers for the main
        // peer as well as invited ones.
        participantNames[peer] = name
        _inCall.value = false; _ended.value = false
        // The new client gets the call's video flag before any offer or renderer uses it.
        webRTCClient = WebRTCClient(applicationContext, this).also { it.isVideo = video }
    }

    /** Outgoing: sends call_request and logs the call as "calling". */
    fun startCall(peer: String, name: String, video: Boolean) {
        // A second start for the same peer while that call is live is ignored. Any other live call
        // is hung up by endCall before the new one is set up.
        if (currentCallId != null && remoteNumber == peer && !_ended.value) return
        endCall()
        resetCall(peer, name, video, false, UUID.randomUUID().toString())
        // hostMobile gets the cached number at once, so kicks work right away. It is set again
        // once awaitMyMobileNumber resumes, and only then does call_request go out.
        hostMobile = _myMobile.value
        _status.value = "در حال برقراری تماس..."
        goForeground(_status.value)
        scope.launch {
            hostMobile = awaitMyMobileNumber()
            val me = myName()
            signal("call_request", peer) { put("is_video", video); put("caller_name", me) }
        }
        // The launched coroutine is dispatched later on the main thread, so this row is inserted
        // before call_request is sent.
        logStart("calling")
    }

    /**
     * Any failure while reading the profile gives an empty caller name.
     */
    private suspend fun myName(): String = try {
        kotlinx.coroutines.withContext(Dispatchers.IO) {
            AppDatabase.getInstance(applicationContext).userProfileDao().getName() ?: ""
        }
    } catch (_: Exception) { "" }

    /** A message that WebSocketService passed on. */
    fun handleSignal(text: String) {
        // Text that is not valid JSON is dropped without effect.
        val json = try { JSONObject(text) } catch (_: Exception) { return }
        // The sender is read from "from", then from "sender", else it is left empty.
        val from = json.optString("from", json.optString("sender", ""))
        val callId = json.optString("call_id", "")
        when (json.optString("type")) {
            "call_request", "webrtc_call_invite" -> onIncoming(json, from, callId)
            "call_answer" -> if (callId == currentCallId) {
                // Any answer other than "accept" counts as a rejection. From the main peer it ends
                // the whole call; from an invited peer it only drops that peer.
                if (json.optString("answer") == "accept") onAccepted(from) else {
                    if (from == remoteNumber) finishCall("تماس رد شد", "rejected", notify = false) else removePeer(from)
                }
            }
            "call_end" -> if (callId == currentCallId) {
                // Example: in a call with main peer A plus invited B, a call_end from B removes B
                // only, while one from A, or any call_end in a one-to-one call, ends the call.
                if (from == remoteNumber || !isGroupCall) {
                    finishCall("تماس پایان یافت", if (connectedAt == 0L && isIncoming) "missed" else "ended", notify = false)
                } else removePeer(from)
            }
            "webrtc_call_kick" -> if (callId == currentCallId) finishCall("از تماس حذف شدید", "ended", notify = false)
            "webrtc_offer", "webrtc_answer" -> if (callId == currentCallId) {
                // The explicit sdp_type wins; without it the kind is taken from the message type.
                webRTCClient?.setRemoteDescription(from, json.optString("sdp_type", if (json.optString("type") == "webrtc_offer") "offer" else "answer"), json.optString("sdp"))
            }
            "webrtc_ice_candidate" -> if (callId == currentCallId) {
                // A candidate without sdpMLineIndex is added with index 0.
                webRTCClient?.addIceCandidate(from, IceCandidate(json.optString("sdpMid"), json.optInt("sdpMLineIndex"), json.optString("candidate")))
            }
        }
    }

    private fun onIncoming(json: JSONObject, from: String, callId: String) {
        // A live call makes this device busy, and the new caller gets a reject under its own call
        // id while the current call is untouched.
        if (currentCallId != null && !_ended.value) {
            // Busy: a second call is turned down.
            send(JSONObject().apply { put("type", "call_answer"); put("to", from); put("call_id", callId); put("answer", "reject") })
            return
        }
        val video = json.optBoolean("is_video", false)
        val name = json.optString("caller_name", "")
        resetCall(from, name, video, true, callId)
        // The caller of an incoming call is its host, so only they can kick here.
        hostMobile = from
        // Example: from A with participants ["A", own mobile, "", "B"], only B is added as an
        // extra peer.
        val others = json.optJSONArray("participants") ?: JSONArray()
        for (i in 0 until others.length()) {
            val p = others.optString(i)
            if (p.isNotEmpty() && p != from && p != _myMobile.value) additionalParticipants.add(p)
        }
        _status.value = "تماس ورودی"
        goForeground(_status.value)
        logStart("ringing")
        // NEW_TASK is required to start an activity from a service.
        startActivity(Intent(this, CallActivity::class.java).apply {
            putExtra("phoneNumber", from)
            putExtra("displayName", name)
            putExtra("isVideo", video)
            putExtra("isIncoming", true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /** The callee took the call: mark it answered, then the caller sends the offer. */
    fun answerCall() {
        // Only an incoming call that is still live can be answered.
        if (!isIncoming || currentCallId == null || _ended.value) return
        signal("call_answer", remoteNumber) { put("answer", "accept") }
        markConnected()
        // The callee offers to every other invited peer. The link to the caller is offered by the
        // caller itself when it receives this accept, in onAccepted.
        additionalParticipants.forEach { webRTCClient?.createOfferFor(it) }
    }

    fun rejectCall() {
        if (currentCallId == null || _ended.value) return
        signal("call_answer", remoteNumber) { put("answer", "reject") }
        finishCall("تماس رد شد", "rejected", notify = false)
    }

    private fun onAccepted(from: String) {
        // Only the first accept from the main peer marks the call connected. Accepts from invited
        // peers just get an offer.
        if (from == remoteNumber && connectedAt == 0L) markConnected()
        webRTCClient?.createOfferFor(from)
    }

    private fun markConnected() {
        connectedAt = System.currentTimeMillis()
        _inCall.value = true
        _status.value = "تماس برقرار شد"
        scope.launch(Dispatchers.IO) {
            // The row is marked "answered" with end and duration left at 0. finishCall writes the
            // real values later.
            AppDatabase.getInstance(applicationContext).callLogDao().updateCallEnd(currentCallId ?: return@launch, 0L, 0L, "answered")
        }
    }

    /** Hangs up: tells every peer and records the call. */
    fun endCall() {
        if (currentCallId == null || _ended.value) return
        (listOf(remoteNumber) + additionalParticipants).forEach { signal("call_end", it) }
        // call_end is sent to every peer before finishCall, because finishCall clears
        // currentCallId and signal stamps that id into each message.
        finishCall("تماس پایان یافت", if (connectedAt == 0L && isIncoming) "missed" else "ended", notify = true)
    }

    private fun finishCall(text: String, logStatus: String, notify: Boolean) {
        // A second call returns here, so racing ends from the user, a peer and the listener record
        // the call only once.
        if (_ended.value) return
        val callId = currentCallId ?: return
        val end = System.currentTimeMillis()
        // Example: connected at 10_000 ms and ended at 70_000 ms gives 60_000 ms, while a call
        // never connected logs 0.
        val duration = if (connectedAt > 0) end - connectedAt else 0L
        _status.value = text
        _inCall.value = false
        _ended.value = true
        webRTCClient?.let { disposeInEndCall(it) }
        webRTCClient = null
        currentCallId = null
        // The log write finishes before the stop job is scheduled.
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance(applicationContext).callLogDao().updateCallEnd(callId, end, duration, logStatus)
        }
        // The stop is kept as a job so resetCall can cancel it if a new call starts first.
        stopJob = scope.launch { delayedStopSelf(1500) }
    }

    private fun logStart(status: String) {
        // With no current call id nothing is logged.
        val entity = CallLogEntity(
            callId = currentCallId ?: return, remoteMobile = remoteNumber, remoteName = remoteName,
            isIncoming = isIncoming, isVideo = isVideo, callStatus = status, startTime = startedAt
        )
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance(applicationContext).callLogDao().insertCall(entity) }
    }

    // ======== group

    fun getParticipantName(phone: String): String? = participantNames[phone]?.ifEmpty { null }

    /** Invites one more user into this call (webrtc_call_invite). */
    fun inviteParticipant(mobile: String, name: String) {
        // An invite needs a live call, and a mobile already in the call is not invited twice.
        val callId = currentCallId ?: return
        if (mobile in additionalParticipants) return
        additionalParticipants.add(mobile)
        participantNames[mobile] = name
        // Example: me M, main peer A and extras [B, C] with C just added gives C the list [M, A,
        // B].
        CallInviteBridge.sendInvite(this, mobile, callId, listOf(_myMobile.value, remoteNumber) + additionalParticipants.filter { it != mobile }, isVideo)
    }

    /**
     * True only in a group call, only when this device is the host, and never for its own mobile.
     */
    fun canKickPeer(peer: String): Boolean =
        isGroupCall && hostMobile.isNotEmpty() && hostMobile == _myMobile.value && peer != _myMobile.value

    fun kickPeer(peer: String) {
        if (!canKickPeer(peer)) return
        // The kick is sent before the peer is dropped locally.
        signal("webrtc_call_kick", peer)
        removePeer(peer)
    }

    /**
     * Removing the last invited peer turns isGroupCall false again.
     */
    private fun removePeer(peer: String) {
        additionalParticipants.remove(peer)
        webRTCClient?.closePeer(peer)
        peerRenderers.remove(peer)
    }

    // ======== media

    fun toggleMute(muted: Boolean) { webRTCClient?.setMicEnabled(!muted) }
    fun toggleVideo(enabled: Boolean) { webRTCClient?.setVideoEnabled(enabled) }
    fun switchCamera() { webRTCClient?.switchCamera() }
    /**
     * The profile is stored even without a client, so the flow shows the choice.
     */
    fun setVideoProfile(p: VideoProfile) { _videoProfile.value = p; webRTCClient?.setVideoProfile(p) }
    fun isVideoCallActive(): Boolean = isVideo && _inCall.value

    /** Null where the engine is missing, so no renderer is initialised. */
    @get:JvmName("eglContext")
    val eglBaseContext: EglBase.Context?
        get() = webRTCClient?.takeIf { it.factory != null }?.eglBase?.eglBaseContext

    /**
     * The property's getter is renamed to eglContext, so this method can keep the name
     * getEglBaseContext without clashing on the JVM.
     */
    fun getEglBaseContext(): EglBase.Context? = eglBaseContext

    fun setRemoteRenderer(r: SurfaceViewRenderer) { remoteRenderer = r }
    fun setLocalRenderer(r: SurfaceViewRenderer) { localRenderer = r }
    fun setRemoteRendererFor(peer: String, r: SurfaceViewRenderer) {
        // put returns the renderer it replaces, which is detached from that peer's stream before
        // the new one is added.
        peerRenderers.put(peer, r)?.let { webRTCClient?.removeRemoteSink(peer, it) }
        webRTCClient?.addRemoteSink(peer, r)
    }
    /**
     * The sink is attached to the current stream now and kept in extraSinks, so onRemoteStream
     * adds it to later tracks as well.
     */
    fun addRemoteVideoSink(sink: VideoSink) { extraSinks.add(sink); webRTCClient?.addRemoteSink(remoteNumber, sink) }
    fun removeRemoteVideoSink(sink: VideoSink) { extraSinks.remove(sink); webRTCClient?.removeRemoteSink(remoteNumber, sink) }

    // ======== WebRTCClient.Listener

    override fun onIceCandidate(candidate: IceCandidate) {}
    /**
     * Each local candidate is sent only to the peer whose connection produced it.
     */
    override fun onIceCandidateFor(peerId: String, candidate: IceCandidate) = signal("webrtc_ice_candidate", peerId) {
        put("candidate", candidate.sdp); put("sdpMid", candidate.sdpMid); put("sdpMLineIndex", candidate.sdpMLineIndex)
    }
    /**
     * The SDP's type chooses webrtc_offer or webrtc_answer, and its canonical form is sent as
     * sdp_type, which handleSignal prefers when reading.
     */
    override fun onLocalDescriptionFor(peerId: String, sdp: SessionDescription) =
        signal(if (sdp.type == SessionDescription.Type.OFFER) "webrtc_offer" else "webrtc_answer", peerId) {
            put("sdp", sdp.description); put("sdp_type", sdp.type.canonicalForm())
        }
    /**
     * If the media connects before an accept was handled, this marks the call connected, but only
     * once.
     */
    override fun onCallConnected() { if (connectedAt == 0L) markConnected() }
    override fun onPeerConnected(peerId: String) {}
    /**
     * A disconnected invited peer is dropped, while the main peer's disconnect does not end the
     * call here.
     */
    override fun onPeerDisconnected(peerId: String) { if (peerId != remoteNumber) removePeer(peerId) }
    override fun onRemoteStream(track: VideoTrack?) {
        remoteRenderer?.let { track?.addSink(it) }
        extraSinks.forEach { track?.addSink(it) }
    }
    override fun onRemoteStreamFrom(peerId: String, track: VideoTrack?) { peerRenderers[peerId]?.let { track?.addSink(it) } }
    override fun onStats(quality: NetworkQuality, perPeer: Map<String, NetworkQuality>, activeSpeakers: Set<String>) {
        _networkQuality.value = quality
        _peerNetworkQualities.value = perPeer
        _activeSpeakers.value = activeSpeakers
    }

    companion object {
        private const val TAG = "CallService"
        private const val CHANNEL_ID = "calls"
        private const val NOTIFICATION_ID = 2001
        const val ACTION_START_CALL = "net.evlania.dubaiapp.START_CALL"
        const val ACTION_SIGNAL = "net.evlania.dubaiapp.CALL_SIGNAL"

        /** The websocket message types that belong to calls. */
        val SIGNAL_TYPES = setOf(
            "call_request", "call_answer", "call_end", "webrtc_offer", "webrtc_answer",
            "webrtc_ice_candidate", "webrtc_call_invite", "webrtc_call_kick"
        )

        /**
         * Set by resetCall and cleared by finishCall. It is volatile so other threads reading it
         * see the latest call.
         */
        @Volatile var currentCallId: String? = null

        /** Hands a call message from the websocket to the service. */
        fun deliver(context: Context, text: String) {
            // Each message starts the service with ACTION_SIGNAL, creating it if it is not
            // running, and onStartCommand passes the payload to handleSignal.
            context.startService(Intent(context, CallService::class.java).setAction(ACTION_SIGNAL).putExtra("payload", text))
        }
    }
}
