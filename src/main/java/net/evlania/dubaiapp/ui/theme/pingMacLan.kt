/*
 * Times a TCP connect to a fixed LAN address on port 80 and stores the text result in Compose
 * state.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import java.net.InetSocketAddress
import java.net.Socket

suspend fun pingMacLan(pingMacLan: MutableState<String>, isPinging: MutableState<Boolean>) {
    val macIp = "192.168.31.139"
    pingMacLan.value = try {
        val start = System.currentTimeMillis()
        Socket().use { socket ->
            socket.connect(InetSocketAddress(macIp, 80), 3000) // 3 seconds timeout
        }
        val end = System.currentTimeMillis()
        "${end - start} ms"
    } catch (e: Exception) {
        "قطع"
    }
    // The busy flag clears only after the result is stored, on success or failure alike.
    isPinging.value = false
}
