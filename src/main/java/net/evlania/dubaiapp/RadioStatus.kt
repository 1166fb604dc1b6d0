/*
 * Snapshot of what the radio is playing, with a default for every field.
 */
package net.evlania.dubaiapp

data class RadioStatus(
    val artist: String = "نامشخص",
    val title: String = "",
    val filename: String = "",
    val listeners: Int = 0,
    val playlistSize: Int = 0,
    val elapsedSeconds: Int = 0
)
