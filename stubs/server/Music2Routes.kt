// Stand-in for the app's back-end server, used by the tests and the start command: the radio
// (radio-status.example/api/radio/status, radio-stream.example/radio/stream), which plays the
// music library in turn from the time the stand-in started: the status names the song on air now,
// the seconds played of it, the playlist size and the listeners (stream requests in the last minute).
package stubs.server

import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object Music2Routes {
    private val onAirSince = System.currentTimeMillis()
    private val streamRequests = ArrayList<Long>()

    /** The song on air and the milliseconds played of it (each song's length is its WAV's). */
    private fun onAir(): Pair<StoredSong, Long>? {
        val list = MusicRoutes.library()
        if (list.isEmpty()) return null
        val lengths = list.map { maxOf(1L, (it.audio.size - 44) * 1000L / 16000) }
        var t = (System.currentTimeMillis() - onAirSince) % lengths.sum()
        list.forEachIndexed { i, s -> if (t < lengths[i]) return s to t; t -= lengths[i] }
        return list.last() to 0L
    }

    private fun listeners(): Int = synchronized(streamRequests) {
        val now = System.currentTimeMillis()
        streamRequests.removeAll { now - it > 60_000 }
        streamRequests.size
    }

    fun handle(req: RecordedRequest): MockResponse? {
        val path = req.requestUrl?.encodedPath ?: return null
        return when {
            path == "/api/radio/status" && req.method == "GET" -> {
                val now = onAir()
                RestRoutes.json {
                    if (now != null) {
                        put("artist", now.first.artist)
                        put("title", now.first.title)
                        put("filename", "${now.first.id}.mp3")
                        put("elapsed_seconds", (now.second / 1000).toInt())
                    }
                    put("listeners", listeners())
                    put("playlist_size", MusicRoutes.library().size)
                }
            }
            path == "/radio/stream" && req.method == "GET" -> {
                val now = onAir() ?: return RestRoutes.notFound()
                synchronized(streamRequests) { streamRequests.add(System.currentTimeMillis()) }
                RestRoutes.file(now.first.audio).setHeader("Content-Type", "audio/wav")
            }
            else -> null
        }
    }
}
