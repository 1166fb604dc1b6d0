/*
 * Starts three connectivity checks on the IO dispatcher, each writing its result into its own
 * state holder.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.launchPingChecks(
    pingIr: MutableState<String>,
    pingNet: MutableState<String>,
    pingMacLan: MutableState<String>
) {
    // The checks run concurrently, so the three results may arrive in any order.
    launch(Dispatchers.IO) { measurePingIr(pingIr) }
    launch(Dispatchers.IO) { pingNetCheck(pingNet) }
    launch(Dispatchers.IO) { pingMacLanCheck(pingMacLan) }
}
