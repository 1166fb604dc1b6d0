package net.evlania.dubaiapp

import kotlinx.coroutines.delay

/**
 * بستن سوکت، پاکسازی secretKey، تأخیر کوتاه و اتصال مجدد.
 */
internal suspend fun WebSocketService.restartWebSocketAfterDelay() {
        // The socket is closed and the key cleared before the 2-second wait; reconnecting happens
        // only after it.
        closeWebSocket()
        currentSecretKey = null
        delay(2000)
        startWebSocketWithKey()
    }
