// Stand-in for the app's back-end server, used by the tests and the start command: the splash's
// settings that the admin panel would set (splash config and the instant message), served by
// RestRoutes at /api/splash-config and /api/instant-message, and their seed helpers.
package stubs.server

internal object SplashSettings {
    var durationMs = 1500
    var text = ""
    var textEnabled = false
    var typingSpeedMs = 150
    var messageText = ""
    var messageEnabled = false
    var messageRequireAck = false
    var messageId = ""

    @Synchronized fun clear() {
        durationMs = 1500; text = ""; textEnabled = false; typingSpeedMs = 150
        messageText = ""; messageEnabled = false; messageRequireAck = false; messageId = ""
    }
}

/** Publishes the admin's instant message shown over the splash (what the admin panel would do). */
fun StandInServer.setInstantMessage(id: String, text: String, requireAck: Boolean) {
    synchronized(SplashSettings) {
        SplashSettings.messageId = id; SplashSettings.messageText = text
        SplashSettings.messageRequireAck = requireAck; SplashSettings.messageEnabled = true
    }
}

/** Sets the splash's duration and its typed text (what the admin panel would do). */
fun StandInServer.setSplashConfig(durationMs: Int, text: String = "", typingSpeedMs: Int = 150) {
    synchronized(SplashSettings) {
        SplashSettings.durationMs = durationMs; SplashSettings.text = text
        SplashSettings.textEnabled = text.isNotEmpty(); SplashSettings.typingSpeedMs = typingSpeedMs
    }
}
