package net.evlania.dubaiapp

// Flushes the outbox.
internal suspend fun WebSocketService.flushOutbox() {
    // Passes the application context, not the service itself, to the outbox.
    Outbox.flush(applicationContext)
}
