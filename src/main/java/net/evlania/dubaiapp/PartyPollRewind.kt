package net.evlania.dubaiapp

// Returns null when no player is set
fun PartyActivity.pollRewind(): Unit? = partyPlayer?.seekTo(0)
