/*
 * Splash settings defaulting to 1500 ms duration and 150 ms typing speed.
 */
package net.evlania.dubaiapp

data class SplashConfig(
    val durationMs: Int = 1500,
    val text: String = "",
    val textEnabled: Boolean = false,
    val typingSpeedMs: Int = 150
)
