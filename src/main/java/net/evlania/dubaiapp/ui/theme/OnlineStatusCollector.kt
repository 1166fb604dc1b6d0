/*
 * Mirrors each emitted Boolean online flag into a Compose state.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

class OnlineStatusCollector(private val isUserOnline: MutableState<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        isUserOnline.value = value
    }
}
