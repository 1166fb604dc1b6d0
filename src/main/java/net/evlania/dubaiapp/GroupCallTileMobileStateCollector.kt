/*
 * Copies each emitted string unchanged into a Compose produceState value, so readers recompose on
 * change.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.flow.FlowCollector

internal class GroupCallTileMobileStateCollector(
    private val scope: androidx.compose.runtime.ProduceStateScope<String>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        scope.value = value
    }
}
