/*
 * Adds a PartyActivity extension that passes serverIndex straight to loadSongInPlayer.
 */
package net.evlania.dubaiapp

fun PartyActivity.pollLoadSong(serverIndex: Int) {
    loadSongInPlayer(serverIndex)
}
