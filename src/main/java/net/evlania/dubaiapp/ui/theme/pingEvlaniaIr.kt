/*
 * Times a TCP connect to port 443 and stores the result in Compose state, such as "85 ms", or a
 * fixed failure label on any exception.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.runtime.MutableState
import java.net.InetSocketAddress
import java.net.Socket

suspend fun pingEvlaniaIr(pingIr: MutableState<String>) {
    pingIr.value = try {
        // The timer starts before the address is built, so host name lookup is counted as well.
        val start = System.currentTimeMillis()
        Socket().use { socket ->
            socket.connect(InetSocketAddress("primary.example", 443), 3000) // 3 seconds timeout
        }
        val end = System.currentTimeMillis()
        "${end - start} ms"
    } catch (e: Exception) {
        "قطع"
    }
}
