/*
 * Times a TCP connection to the server on port 443 and publishes milliseconds or fallback text.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.net.InetSocketAddress
import java.net.Socket

suspend fun pingNetCheck(pingNet: MutableState<String>) {
    val s = try {
        // The measured time includes the connect and the socket close; for example, start 1000 and
        // end 1042 give "42 ms".
        val start = System.currentTimeMillis()
        Socket().use { it.connect(InetSocketAddress("server.example", 443), 3000) }
        "${System.currentTimeMillis() - start} ms"
    } catch (e: Exception) { "قطع" }
    pingNet.value = s
}
