/*
 * Passes the song to the delete callback when one is given.
 */
package net.evlania.dubaiapp

fun invokeDeleteCallback(onDeleteClick: ((SongInfo) -> Unit)?, song: SongInfo) {
    onDeleteClick?.invoke(song)
}
