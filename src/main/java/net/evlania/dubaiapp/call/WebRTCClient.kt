/*
 * Runs the media side of a call for one or more peers and reports back through Listener.
 * createOfferFor builds a peer with the local tracks and offers. A remote offer passed to
 * setRemoteDescription builds the peer and answers once the description is applied. Each created
 * description is set locally and posted to the listener for signalling. ICE candidates reach only
 * peers already in peerConnections. Local audio, camera and capture objects are made once and
 * shared by all peers, so closePeer leaves them alone and only dispose releases them, along with
 * the stats loop, factory and EGL.
 */
package net.evlania.dubaiapp.call

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * The call's media engine: one PeerConnection per peer (the first one is [primaryPeerId]), the
 * local microphone and camera tracks, and the periodic stats poll that gives the network quality
 * and the active speakers. The PeerConnectionFactory is made on first use; where the native
 * engine is missing it fails there, is logged, and every media call below does nothing.
 */
class WebRTCClient(private val context: Context, val listener: Listener) {

    /**
     * This class itself calls only onLocalDescriptionFor and onStats, both posted through
     * mainHandler. The client also passes itself to each PeerObserver.
     */
    interface Listener {
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidateFor(peerId: String, candidate: IceCandidate)
        fun onLocalDescriptionFor(peerId: String, sdp: SessionDescription)
        fun onCallConnected()
        fun onPeerConnected(peerId: String)
        fun onPeerDisconnected(peerId: String)
        fun onRemoteStream(track: VideoTrack?)
        fun onRemoteStreamFrom(peerId: String, track: VideoTrack?)
        fun onStats(quality: NetworkQuality, perPeer: Map<String, NetworkQuality>, activeSpeakers: Set<String>)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The stats loop runs here on the Default dispatcher. SupervisorJob keeps one failed child
     * from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Non-null while the monitor runs; dispose cancels it and sets it back to null.
     */
    private var statsJob: Job? = null

    /**
     * pollStats copies this map, so stats callbacks never iterate the live map.
     */
    val peerConnections = ConcurrentHashMap<String, PeerConnection>()
    /**
     * addRemoteSink does nothing for a peer until its track is in this map.
     */
    val remoteVideoTracks = ConcurrentHashMap<String, VideoTrack>()
    /**
     * This class only clears entries here, in closePeer.
     */
    val renegotiatingFor: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Set by the first createPeer while empty; closePeer and dispose do not reset it.
     */
    var primaryPeerId: String = ""

    /**
     * Must be set before the first createPeer, because startLocalMedia makes the camera track only
     * then. It also sets OfferToReceiveVideo for each later offer and answer.
     */
    var isVideo = false
    private var localAudioTrack: AudioTrack? = null
    private var audioSource: AudioSource? = null
    private var localVideoTrack: VideoTrack? = null
    private var videoSource: VideoSource? = null
    private var videoCapturer: VideoCapturer? = null
    private var surfaceHelper: SurfaceTextureHelper? = null
    /**
     * Read by startLocalMedia for the initial capture format and replaced by setVideoProfile.
     */
    private var profile = VideoProfile.AUTO_360

    /**
     * Kept as a Lazy so dispose can check isInitialized and avoid creating EGL just to release it.
     */
    private val eglLazy = lazy<EglBase?> {
        try { EglBase.create() } catch (t: Throwable) {
            Log.e(TAG, "EGL unavailable: ${t.message}"); null
        }
    }
    val eglBase: EglBase? by eglLazy

    /**
     * Throwable is caught so that failing to load the native library also yields null. A null EGL
     * gives the encoder and decoder factories a null context.
     */
    private val factoryLazy = lazy<PeerConnectionFactory?> {
        try {
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                    .createInitializationOptions()
            )
            val egl = eglBase?.eglBaseContext
            PeerConnectionFactory.builder()
                .setVideoEncoderFactory(DefaultVideoEncoderFactory(egl, true, true))
                .setVideoDecoderFactory(DefaultVideoDecoderFactory(egl))
                .createPeerConnectionFactory()
        } catch (t: Throwable) {
            Log.e(TAG, "WebRTC engine unavailable: $t")
            null
        }
    }

    /** Null where the native engine can't be loaded (no media then; signalling goes on). */
    val factory: PeerConnectionFactory? by factoryLazy

    /**
     * Only this STUN server is configured for every peer.
     */
    private val iceServers = listOf(
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer()
    )

    /** Makes (or returns) the PeerConnection for [peerId] with the local tracks added. */
    fun createPeer(peerId: String): PeerConnection? {
        // An existing peer is returned as is, so repeated calls add no tracks twice.
        peerConnections[peerId]?.let { return it }
        val f = factory ?: return null
        if (primaryPeerId.isEmpty()) primaryPeerId = peerId
        val config = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }
        // The peer is stored only after its tracks are added. If the factory returns null, nothing
        // is stored and the caller gets null.
        val pc = f.createPeerConnection(config, PeerObserver(mainHandler, peerId, this)) ?: return null
        // The same track objects are added to every peer, under the stream id "local".
        startLocalMedia(f)
        localAudioTrack?.let { pc.addTrack(it, listOf("local")) }
        localVideoTrack?.let { pc.addTrack(it, listOf("local")) }
        peerConnections[peerId] = pc
        return pc
    }

    private fun startLocalMedia(f: PeerConnectionFactory) {
        if (localAudioTrack == null) {
            localAudioTrack = f.createAudioTrack("audio0", f.createAudioSource(MediaConstraints()).also { audioSource = it })
        }
        if (isVideo && localVideoTrack == null) {
            val enumerator = Camera2Enumerator(context)
            // A front-facing camera is preferred. With no camera at all the method returns,
            // leaving video null while audio is kept.
            val name = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
                ?: enumerator.deviceNames.firstOrNull() ?: return
            val capturer = enumerator.createCapturer(name, null)
            val source = f.createVideoSource(capturer.isScreencast)
            val helper = SurfaceTextureHelper.create("capture", eglBase?.eglBaseContext)
            capturer.initialize(helper, context, source.capturerObserver)
            capturer.startCapture(profile.w, profile.h, profile.fps)
            videoCapturer = capturer; videoSource = source; surfaceHelper = helper
            localVideoTrack = f.createVideoTrack("video0", source)
        }
    }

    private fun constraints() = MediaConstraints().apply {
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", isVideo.toString()))
    }

    fun createOfferFor(peerId: String, forceIceRestart: Boolean = false) {
        val pc = createPeer(peerId) ?: return
        val c = constraints()
        // The extra IceRestart key asks the new offer for fresh ICE credentials.
        if (forceIceRestart) c.mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
        pc.createOffer(created(peerId, pc), c)
    }

    fun createAnswerFor(peerId: String) {
        val pc = peerConnections[peerId] ?: return
        pc.createAnswer(created(peerId, pc), constraints())
    }

    /**
     * The SDP is posted to the listener right after setLocalDescription is called, without waiting
     * for it to succeed. That result goes to LocalDescriptionObserver instead.
     */
    private fun created(peerId: String, pc: PeerConnection) = object : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription?) {
            sdp ?: return
            pc.setLocalDescription(LocalDescriptionObserver(this@WebRTCClient, peerId), sdp)
            mainHandler.post { listener.onLocalDescriptionFor(peerId, sdp) }
        }
        override fun onSetSuccess() {}
        override fun onCreateFailure(p0: String?) { Log.e(TAG, "createSdp failed for $peerId: $p0") }
        override fun onSetFailure(p0: String?) {}
    }

    /** An offer makes the peer and answers it; an answer completes our offer. */
    fun setRemoteDescription(peerId: String, type: String, sdp: String) {
        // Any type other than "offer" is treated as an answer. An answer for an unknown peer is
        // ignored.
        val isOffer = type == "offer"
        val pc = (if (isOffer) createPeer(peerId) else peerConnections[peerId]) ?: return
        val desc = SessionDescription(if (isOffer) SessionDescription.Type.OFFER else SessionDescription.Type.ANSWER, sdp)
        pc.setRemoteDescription(object : SdpObserver {
            // The answer is created only after the remote offer is applied, as createAnswer needs
            // it.
            override fun onSetSuccess() { if (isOffer) createAnswerFor(peerId) }
            override fun onSetFailure(p0: String?) { Log.e(TAG, "setRemoteDescription failed: $p0") }
            override fun onCreateSuccess(p0: SessionDescription?) {}
            override fun onCreateFailure(p0: String?) {}
        }, desc)
    }

    /**
     * Candidates for a peer not yet created are dropped, not queued.
     */
    fun addIceCandidate(peerId: String, candidate: IceCandidate) {
        peerConnections[peerId]?.addIceCandidate(candidate)
    }

    fun setMicEnabled(enabled: Boolean) { localAudioTrack?.setEnabled(enabled) }
    fun setVideoEnabled(enabled: Boolean) { localVideoTrack?.setEnabled(enabled) }
    /**
     * Does nothing unless the capturer is a CameraVideoCapturer.
     */
    fun switchCamera() { (videoCapturer as? CameraVideoCapturer)?.switchCamera(null) }

    /**
     * The profile is kept even before capture starts, so a later startLocalMedia uses it. The
     * capture format change is applied first, then the bitrate cap on every video sender of every
     * peer.
     */
    fun setVideoProfile(p: VideoProfile) {
        profile = p
        try { videoCapturer?.changeCaptureFormat(p.w, p.h, p.fps) } catch (e: Exception) { Log.e(TAG, "format: ${e.message}") }
        peerConnections.values.forEach { pc ->
            pc.senders.filter { it.track()?.kind() == "video" }.forEach { s ->
                val params = s.parameters
                params.encodings.forEach { it.maxBitrateBps = p.bitrateBps }
                // Edited parameters take effect only when written back through the setter.
                s.parameters = params
            }
        }
    }

    fun addLocalSink(sink: VideoSink) { localVideoTrack?.addSink(sink) }
    fun removeLocalSink(sink: VideoSink) { localVideoTrack?.removeSink(sink) }
    fun addRemoteSink(peerId: String, sink: VideoSink) { remoteVideoTracks[peerId]?.addSink(sink) }
    fun removeRemoteSink(peerId: String, sink: VideoSink) { remoteVideoTracks[peerId]?.removeSink(sink) }

    /** Polls every peer's stats every 2 s. */
    fun startNetworkQualityMonitor() {
        // A second call while the loop runs does nothing.
        if (statsJob != null) return
        statsJob = scope.launch {
            while (isActive) {
                pollStats()
                // pollStats does not wait for the stats callbacks, so rounds start about every
                // 2000 ms.
                delay(2000)
            }
        }
    }

    private suspend fun pollStats() {
        val peers = HashMap(peerConnections)
        val published = AtomicBoolean(false)
        val perPeer = ConcurrentHashMap<String, NetworkQuality>()
        val speakers: MutableSet<String> = ConcurrentHashMap.newKeySet()
        peers.forEach { (peerId, pc) ->
            pc.getStats { report ->
                var rtt = -1.0
                var loss = 0.0
                report.statsMap.values.forEach { s ->
                    if (s.type == "candidate-pair" && s.members["state"] == "succeeded") {
                        rtt = (s.members["currentRoundTripTime"] as? Double) ?: rtt
                    }
                    if (s.type == "inbound-rtp") {
                        val lost = (s.members["packetsLost"] as? Number)?.toDouble() ?: 0.0
                        val got = (s.members["packetsReceived"] as? Number)?.toDouble() ?: 0.0
                        // Loss is the worst fraction among inbound streams, e.g. 2 lost and 98
                        // received gives 0.02.
                        if (got + lost > 0) loss = maxOf(loss, lost / (got + lost))
                        val level = (s.members["audioLevel"] as? Double) ?: 0.0
                        // A peer counts as speaking when any inbound audio stream's level is above
                        // 0.05.
                        if (s.members["kind"] == "audio" && level > 0.05) speakers.add(peerId)
                    }
                }
                perPeer[peerId] = qualityOf(rtt, loss)
                // Publishes once every copied peer has reported. With zero peers no callback runs,
                // so nothing is published here.
                if (perPeer.size == peers.size) pollStatsPublish(published, perPeer, speakers)
            }
        }
        // Gets the same flag and maps that the callbacks fill.
        pollStatsTimeout(published, this, perPeer, peers, speakers)
    }

    /**
     * RTT is in seconds, and both limits of a tier must hold. E.g. rtt 0.05 with loss 0.02 fails
     * EXCELLENT on loss and is GOOD.
     */
    private fun qualityOf(rtt: Double, loss: Double): NetworkQuality = when {
        rtt < 0 -> NetworkQuality.UNKNOWN
        rtt < 0.1 && loss < 0.01 -> NetworkQuality.EXCELLENT
        rtt < 0.2 && loss < 0.03 -> NetworkQuality.GOOD
        rtt < 0.35 && loss < 0.06 -> NetworkQuality.FAIR
        rtt < 0.6 && loss < 0.12 -> NetworkQuality.POOR
        else -> NetworkQuality.BAD
    }

    /** Publishes one poll's results once; the own quality is the worst peer's. */
    fun pollStatsPublish(
        published: AtomicBoolean,
        perPeerQuality: ConcurrentHashMap<String, NetworkQuality>,
        activeSpkrs: Set<String>
    ) {
        // Only the first caller per poll gets past this compare-and-set.
        if (!published.compareAndSet(false, true)) return
        val snapshot = HashMap(perPeerQuality)
        // Takes the lowest entry in declaration order among known values; all UNKNOWN or none
        // gives UNKNOWN.
        val own = snapshot.values.filter { it != NetworkQuality.UNKNOWN }.minOrNull() ?: NetworkQuality.UNKNOWN
        // The copies keep late callbacks from changing what the listener receives.
        val speakers = HashSet(activeSpkrs)
        mainHandler.post { listener.onStats(own, snapshot, speakers) }
    }

    fun closePeer(peerId: String) {
        // Dispose errors are swallowed; local tracks and primaryPeerId stay as they are.
        peerConnections.remove(peerId)?.let { try { it.dispose() } catch (_: Exception) {} }
        remoteVideoTracks.remove(peerId)
        renegotiatingFor.remove(peerId)
    }

    fun dispose() {
        statsJob?.cancel(); statsJob = null
        // Peers close before the shared tracks and sources are disposed, and capture stops before
        // the capturer is disposed.
        peerConnections.keys.toList().forEach { closePeer(it) }
        try { videoCapturer?.stopCapture() } catch (_: Exception) {}
        videoCapturer?.dispose(); videoCapturer = null
        localVideoTrack?.dispose()
        videoSource?.dispose(); videoSource = null
        surfaceHelper?.dispose(); surfaceHelper = null
        localAudioTrack?.dispose(); audioSource?.dispose(); audioSource = null
        localVideoTrack = null; localAudioTrack = null
        // The factory and EGL are released last, and only if they were ever created; the factory,
        // capture helper and codecs were built with the EGL context.
        if (factoryLazy.isInitialized()) try { factory?.dispose() } catch (_: Exception) {}
        if (eglLazy.isInitialized()) try { eglBase?.release() } catch (_: Exception) {}
    }

    companion object { private const val TAG = "WebRTCClient" }
}
