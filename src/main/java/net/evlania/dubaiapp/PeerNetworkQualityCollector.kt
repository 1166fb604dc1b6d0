/*
 * From each emitted map, takes the entry for peerMobile and writes it to a produceState value. A
 * missing key writes NetworkQuality.UNKNOWN instead of keeping the previous quality.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.flow.FlowCollector
import net.evlania.dubaiapp.call.NetworkQuality

internal class PeerNetworkQualityCollector(
    private val scope: androidx.compose.runtime.ProduceStateScope<NetworkQuality>,
    private val peerMobile: String
) : FlowCollector<Map<String, NetworkQuality>> {
    override suspend fun emit(value: Map<String, NetworkQuality>) {
        scope.value = value[peerMobile] ?: NetworkQuality.UNKNOWN
    }
}
