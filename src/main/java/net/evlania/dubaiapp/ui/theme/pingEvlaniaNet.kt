/*
 * Works the same way for a second host: it times a TCP connect to port 443, with a 3000 ms limit,
 * and stores the elapsed text or a failure label.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import java.net.InetSocketAddress
import java.net.Socket

suspend fun pingEvlaniaNet(pingNet: MutableState<String>) {
    pingNet.value = try {
        val start = System.currentTimeMillis()
        Socket().use { socket ->
            socket.connect(InetSocketAddress("secondary.example", 443), 3000) // 3 seconds timeout
        }
        val end = System.currentTimeMillis()
        "${end - start} ms"
    } catch (e: Exception) {
        "قطع"
    }
}
