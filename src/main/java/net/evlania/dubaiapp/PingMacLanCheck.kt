/*
 * Times a TCP connection to a fixed LAN host on port 80 and publishes the time as text.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.net.InetSocketAddress
import java.net.Socket

suspend fun pingMacLanCheck(pingMacLan: MutableState<String>) {
    val s = try {
        val start = System.currentTimeMillis()
        Socket().use { it.connect(InetSocketAddress("192.168.31.139", 80), 3000) }
        "${System.currentTimeMillis() - start} ms"
    } catch (e: Exception) { "قطع" }
    pingMacLan.value = s
}
