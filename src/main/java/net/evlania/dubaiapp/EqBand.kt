/*
 * Holds one equalizer band's index, center frequency, level range and current level.
 */
package net.evlania.dubaiapp

data class EqBand(
    val band: Int,
    val centerFreq: Int,
    val minLevel: Int,
    val maxLevel: Int,
    val currentLevel: Int
)
