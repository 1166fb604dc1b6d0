package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Collects equalizer presets flow and updates the state on emit. */
internal class EqPresetsCollector(
    private val eqPresets: MutableState<List<String>>
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // Each emission replaces the whole preset list instead of merging.
        eqPresets.value = value
    }
}
