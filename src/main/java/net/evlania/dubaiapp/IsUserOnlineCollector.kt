/*
 * Mirrors each Boolean a flow emits into the shared online state, so the last emission wins.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

class IsUserOnlineCollector(
    private val isUserOnline: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        isUserOnline.value = value
    }
}
