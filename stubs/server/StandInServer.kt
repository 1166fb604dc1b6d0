// Stand-in for the app's back-end server, used by the tests and the start command.
// The real server can't be had; this one is written from the app's own calls alone
// (src/main/java). It runs in-process on a loopback port on okhttp's MockWebServer, whose
// Dispatcher does the work on an in-memory store: REST routes in RestRoutes.kt, the chat
// websocket in ChatSocket.kt. No SMS is sent: each login code is printed to stdout as
// "[stand-in] login code for <mobile>: <code>".
package stubs.server

import java.net.InetAddress
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

object StandInServer {
    private var server: MockWebServer? = null

    /** Any request carrying "Upgrade: websocket" opens the chat socket, whatever its path. */
    private val dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            encodeSpaces(request)
            if (request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
                val token = RestRoutes.token(request) ?: request.requestUrl?.queryParameter("token")
                return MockResponse().withWebSocketUpgrade(ChatSocket(token))
            }
            return try {
                RestRoutes.handle(request)
            } catch (e: Exception) {
                println("[stand-in] ${request.method} ${request.path} failed: $e")
                RestRoutes.json(500) { put("success", false); put("message", "خطای سرور") }
            }
        }
    }

    /**
     * Android's HttpURLConnection percent-encodes a space in a URL's path or query; the JDK's, which
     * the app gets under Robolectric, sends it raw, and MockWebServer ends the target at that space.
     * The whole target is read here from the request line, with each space as Android sends it, and
     * set in place as the request's path and URL (a RecordedRequest can't be made anew without the
     * connection's socket).
     */
    private fun encodeSpaces(request: RecordedRequest) {
        val target = request.requestLine.substringAfter(' ').substringBeforeLast(' ')
        if (' ' !in target) return
        val encoded = target.replace(" ", "%20")
        for ((field, value) in listOf("path" to encoded, "requestUrl" to request.requestUrl?.resolve(encoded)))
            RecordedRequest::class.java.getDeclaredField(field).apply { isAccessible = true }.set(request, value)
    }

    /**
     * Starts on loopback [port] and returns the base URL without a trailing slash. The default, 443
     * with TLS, is where the app's named hosts land once the test JVM's hosts file points them here
     * (-Djdk.net.hosts.file); the certificate comes from the keystore named by -Dstandin.keystore,
     * which the test JVM also trusts. Port 0 picks a free port.
     */
    @Synchronized fun start(port: Int = 443): String {
        server?.let { return baseUrl() }
        // Another test JVM on this machine may hold the port for a while: wait for it (up to 2 min).
        val deadline = System.currentTimeMillis() + 120_000
        var s: MockWebServer
        while (true) {
            s = MockWebServer()
            s.dispatcher = dispatcher
            System.getProperty("standin.keystore")?.let { s.useHttps(tlsSocketFactory(it), false) }
            try { s.start(InetAddress.getLoopbackAddress(), port); break } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(200)
            }
        }
        server = s
        println("[stand-in] back end listening on ${baseUrl()} (websocket: ${wsUrl()})")
        return baseUrl()
    }

    private fun tlsSocketFactory(keystore: String): javax.net.ssl.SSLSocketFactory {
        val password = "stand-in".toCharArray()
        val ks = java.security.KeyStore.getInstance("PKCS12")
        java.io.File(keystore).inputStream().use { ks.load(it, password) }
        val kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(ks, password)
        return javax.net.ssl.SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }.socketFactory
    }

    fun baseUrl(): String = (server ?: error("stand-in server not started")).url("/").toString().trimEnd('/')

    fun wsUrl(): String = baseUrl().replaceFirst("http", "ws")

    @Synchronized fun shutdown() {
        Sessions.closeAll()
        RealtimeRoutes.clear()
        ProfileRoutes.clear()
        ChatRoutes.clear()
        StoryRoutes.clear()
        ChatPeopleRoutes.clear()
        BackupRoutes.clear()
        AvatarRoutes.clear()
        MapStore.clear()
        server?.shutdown()
        server = null
        Store.clear()
        SplashSettings.clear()
    }

    /** Runs the stand-in until the process is stopped. Optional argument: the port. */
    @JvmStatic fun main(args: Array<String>) {
        start(args.firstOrNull()?.toIntOrNull() ?: 443)
        Runtime.getRuntime().addShutdownHook(Thread { shutdown() })
        Thread.currentThread().join()
    }
}
