package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Collects equalizer band updates flow and assigns to state on emit. */
internal class EqBandsCollector(
    private val eqBands: MutableState<List<EqBand>>
) : FlowCollector<List<EqBand>> {
    override suspend fun emit(value: List<EqBand>) {
        // Each emission replaces the whole band list instead of merging.
        eqBands.value = value
    }
}
