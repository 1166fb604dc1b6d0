package net.evlania.dubaiapp.shared

/**
 * Network endpoint constants.
 */
object ServerUrls {
    /** REST origin. */
    const val SERVER_NET = "https://main-server.example"

    /** REST origin on the alternate domain. */
    const val SERVER_IR = "https://alt-server.example"

    /** WebSocket origin. */
    const val WSS_NET = "wss://main-server.example"

    /** WebSocket origin on the alternate domain. */
    const val WSS_IR = "wss://alt-server.example"
}
