/*
 * Callback through which a music service reports a new track index.
 */
package net.evlania.dubaiapp

interface MusicServiceCallback {
    fun onTrackChanged(newIndex: Int)
}
