/*
 * Wraps a list of Metadata values in one data object.
 */
package net.evlania.dubaiapp

data class MusicData(
    val metadata: List<Metadata>
)
