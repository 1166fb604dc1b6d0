/*
 * Copies each Boolean emitted by a flow into a Compose state holding the user's online status.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class OnlineStatusCollector(
    private val isUserOnline: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        isUserOnline.value = value
    }
}
