/*
 * A disliked song, identified by its title and artist and compared by value.
 */
package net.evlania.dubaiapp

data class DislikedSong(val title: String, val artist: String)
