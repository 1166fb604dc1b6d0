package net.evlania.dubaiapp.call

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 1-second safety timeout for a stats poll: if the results have not been
 * published by then, publishes whatever per-peer quality has been gathered.
 */
suspend fun pollStatsTimeout(
    published: AtomicBoolean,
    client: WebRTCClient,
    perPeerQuality: ConcurrentHashMap<String, NetworkQuality>,
    peers: Map<String, org.webrtc.PeerConnection>,
    activeSpkrs: Set<String>
) {
    // If the coroutine is cancelled during the delay, nothing is published.
    kotlinx.coroutines.delay(1000)
    // Publishes only if the full results have not already been published.
    if (!published.get()) {
        Log.w("WebRTCClient", "pollStats timeout — publishing partial results (${perPeerQuality.size}/${peers.size})")
        client.pollStatsPublish(published, perPeerQuality, activeSpkrs)
    }
}
