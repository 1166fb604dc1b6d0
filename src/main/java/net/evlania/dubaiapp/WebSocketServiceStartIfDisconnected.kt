package net.evlania.dubaiapp

// Starts connecting if disconnected and neither connecting nor stopped.
internal fun WebSocketService.startWebSocketIfDisconnected() {
    // The isConnecting check keeps a second attempt from starting while one runs.
    if (connectionState == WebSocketService.ConnectionState.DISCONNECTED && !isConnecting && !shouldStop) {
        startWebSocketWithKey()
    }
}
