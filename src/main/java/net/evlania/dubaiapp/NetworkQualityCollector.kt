/*
 * Feeds each emitted NetworkQuality straight into a Compose produceState value. The latest
 * emission always replaces the previous one and recomposes readers.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.flow.FlowCollector
import net.evlania.dubaiapp.call.NetworkQuality

internal class NetworkQualityCollector(
    private val scope: androidx.compose.runtime.ProduceStateScope<NetworkQuality>
) : FlowCollector<NetworkQuality> {
    override suspend fun emit(value: NetworkQuality) {
        scope.value = value
    }
}
