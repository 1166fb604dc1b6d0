package net.evlania.dubaiapp

/**
 * The admin's message shown over the splash (cached by SplashCacheManager under the "im_" keys).
 */
data class InstantMessage(
    val text: String = "",
    val enabled: Boolean = false,
    val requireAck: Boolean = false,
    val messageId: String = ""
)
