/*
 * Each callback arrives on a WebRTC thread and is handed to mainHandler before it touches the
 * client's listener. Per-peer events go to the peer-specific listener methods. When peerId equals
 * client.primaryPeerId, the same event is also sent to the single-peer methods. The observer
 * shares client.remoteVideoTracks, client.peerConnections and client.renegotiatingFor with the
 * client. An entry it adds to renegotiatingFor stays until LocalDescriptionObserver removes it
 * after setLocalDescription succeeds or fails.
 */
package net.evlania.dubaiapp.call

import android.os.Handler
import android.util.Log
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.VideoTrack

/**
 * Per-peer PeerConnection observer. Forwards ICE candidates, connection
 * state changes and remote video tracks to [client]'s listener on the
 * main thread, and triggers renegotiation for connected peers.
 */
class PeerObserver(
    private val mainHandler: Handler,
    private val peerId: String,
    private val client: WebRTCClient
) : PeerConnection.Observer {

    /**
     * Null candidates are dropped. For the primary peer, one candidate reaches the listener twice,
     * once through each callback.
     */
    override fun onIceCandidate(candidate: IceCandidate?) {
        candidate?.let {
            mainHandler.post {
                Log.d("WebRTCClient", "ICE candidate for $peerId: ${it.sdpMid}")
                client.listener.onIceCandidateFor(peerId, it)
                if (peerId == client.primaryPeerId) client.listener.onIceCandidate(it)
            }
        }
    }

    override fun onSignalingChange(p0: PeerConnection.SignalingState?) {
        Log.d("WebRTCClient", "Signaling state for $peerId: $p0")
    }

    override fun onIceConnectionChange(p0: PeerConnection.IceConnectionState?) {
        Log.d("WebRTCClient", "ICE connection state for $peerId: $p0")
        // The state is logged right away on the callback thread, but the listener reacts later on
        // the main thread.
        mainHandler.post {
            when (p0) {
                PeerConnection.IceConnectionState.CONNECTED -> {
                    client.listener.onPeerConnected(peerId)
                    // Only the primary peer marks the call as connected and starts the quality monitor.
                    if (peerId == client.primaryPeerId) {
                        client.listener.onCallConnected()
                        client.startNetworkQualityMonitor()
                    }
                }
                // A disconnect may recover on its own, so the peer is kept for now.
                PeerConnection.IceConnectionState.DISCONNECTED -> {
                    Log.w("WebRTCClient", "ICE DISCONNECTED for $peerId — waiting for recovery or heartbeat timeout")
                }
                // FAILED and CLOSED both report the peer as gone. Any other state, including
                // COMPLETED, triggers no listener call here.
                PeerConnection.IceConnectionState.FAILED,
                PeerConnection.IceConnectionState.CLOSED -> {
                    client.listener.onPeerDisconnected(peerId)
                }
                else -> {}
            }
        }
    }

    override fun onAddStream(stream: MediaStream?) {
        Log.d("WebRTCClient", "Remote stream added for $peerId")
        // Only the first video track is stored. A stream with no video still notifies the listener
        // with a null track, and it leaves any earlier map entry for this peer unchanged.
        stream?.let { s ->
            val vt = s.videoTracks?.firstOrNull()
            if (vt != null) client.remoteVideoTracks[peerId] = vt
            mainHandler.post {
                client.listener.onRemoteStreamFrom(peerId, vt)
                if (peerId == client.primaryPeerId) client.listener.onRemoteStream(vt)
            }
        }
    }

    // Renegotiates only once the peer is connected; renegotiatingFor keeps at
    // most one renegotiation in flight per peer.
    override fun onRenegotiationNeeded() {
        Log.d("WebRTCClient", "Renegotiation needed for $peerId")
        mainHandler.post {
            // The lookup runs inside the posted task, so a peer removed from peerConnections
            // before the task runs is skipped.
            val pc = client.peerConnections[peerId]
            if (pc != null) {
                if (client.renegotiatingFor.contains(peerId)) {
                    Log.d("WebRTCClient", "Skipping renegotiation for $peerId — already in progress")
                    return@post
                }
                // A request that arrives before CONNECTED or COMPLETED is dropped, not queued for
                // later.
                if (pc.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED
                    || pc.iceConnectionState() == PeerConnection.IceConnectionState.COMPLETED) {
                    Log.d("WebRTCClient", "Auto-renegotiating for $peerId (post-connect)")
                    client.renegotiatingFor.add(peerId)
                    // Every post-connect renegotiation from here asks for an ICE restart.
                    client.createOfferFor(peerId, forceIceRestart = true)
                }
            }
        }
    }

    // Wires remote video tracks as they arrive, independent of onAddStream.
    override fun onAddTrack(receiver: RtpReceiver?, streams: Array<MediaStream>?) {
        Log.d("WebRTCClient", "Track added for $peerId: ${receiver?.track()?.kind()}")
        // A null receiver or a receiver without a track ends the callback. Non-video tracks, such
        // as audio, are ignored.
        val track = receiver?.track() ?: return
        if (track is VideoTrack) {
            // This can overwrite the track stored by onAddStream. If both callbacks fire, the
            // listener may receive the same track twice.
            client.remoteVideoTracks[peerId] = track
            mainHandler.post {
                client.listener.onRemoteStreamFrom(peerId, track)
                if (peerId == client.primaryPeerId) client.listener.onRemoteStream(track)
            }
        }
    }

    /**
     * This and the remaining empty overrides exist only to satisfy PeerConnection.Observer.
     */
    override fun onIceConnectionReceivingChange(p0: Boolean) {}
    override fun onIceGatheringChange(p0: PeerConnection.IceGatheringState?) {}
    override fun onIceCandidatesRemoved(p0: Array<out IceCandidate>?) {}
    override fun onRemoveStream(p0: MediaStream?) {
        Log.d("WebRTCClient", "Remote stream removed for $peerId")
    }
    override fun onDataChannel(p0: DataChannel?) {}
}
