package net.evlania.dubaiapp

/** The answer of /api/music/all as LoadSongsCallback reads it. */
data class MusicResponse(
    val status: String,
    val data: MusicData
)
