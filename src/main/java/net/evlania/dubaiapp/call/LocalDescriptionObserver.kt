package net.evlania.dubaiapp.call

import android.util.Log
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * SdpObserver for the local description of a given peer. Clears the
 * per-peer `renegotiatingFor` flag once setLocalDescription settles,
 * on success or failure.
 */
class LocalDescriptionObserver(private val client: WebRTCClient, private val peerId: String) : SdpObserver {
    /**
     * Clearing on both success and failure lets onRenegotiationNeeded start a later offer for this
     * peer.
     */
    override fun onSetSuccess() { client.renegotiatingFor.remove(peerId) }
    override fun onSetFailure(p0: String?) {
        Log.e("WebRTCClient", "setLocalDescription failed: $p0")
        client.renegotiatingFor.remove(peerId)
    }
    /**
     * Unused, since this observer only tracks setLocalDescription.
     */
    override fun onCreateFailure(p0: String?) {}
    override fun onCreateSuccess(p0: SessionDescription?) {}
}
