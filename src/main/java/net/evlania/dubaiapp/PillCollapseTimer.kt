/*
 * Waits three seconds, then collapses the pill by setting its state to false.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun pillCollapseTimer(pillExpanded: MutableState<Boolean>) {
    delay(3000)
    pillExpanded.value = false
}
