/*
 * Writes each emitted VideoProfile unchanged into a Compose produceState value, so composables
 * reading it see the latest profile.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.flow.FlowCollector
import net.evlania.dubaiapp.call.VideoProfile

internal class VideoProfileCollector(
    private val scope: androidx.compose.runtime.ProduceStateScope<VideoProfile>
) : FlowCollector<VideoProfile> {
    override suspend fun emit(value: VideoProfile) {
        scope.value = value
    }
}
