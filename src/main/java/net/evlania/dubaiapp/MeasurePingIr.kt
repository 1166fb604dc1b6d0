/*
 * Times one TCP connect to a fixed host on port 443 and stores the elapsed milliseconds, as text,
 * in pingIr.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

internal fun measurePingIr(pingIr: MutableState<String>) {
    val latency = try {
        val startTime = System.currentTimeMillis()
        java.net.Socket().use { socket ->
            socket.connect(java.net.InetSocketAddress("latency-check.example", 443), 3000)
            "${System.currentTimeMillis() - startTime} ms"
        }
    } catch (_: Exception) { "قطع" }
    pingIr.value = latency
}
