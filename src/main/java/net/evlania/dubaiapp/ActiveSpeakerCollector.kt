package net.evlania.dubaiapp

import kotlinx.coroutines.flow.FlowCollector

// Publishes whether the given peer is among the currently active speakers.
internal class ActiveSpeakerCollector(
    private val scope: androidx.compose.runtime.ProduceStateScope<Boolean>,
    private val peerKey: String
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        // Uses an exact string match on the key, and an empty set marks the peer inactive.
        scope.value = value.contains(peerKey)
    }
}
