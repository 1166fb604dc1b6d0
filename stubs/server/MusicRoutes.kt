// Stand-in for the app's back-end server, used by the tests and the start command: the music
// routes. Songs are kept in memory; /api/music/all lists them (as the player reads them: status,
// data.metadata with title, artist, file_path, format, bitrate, added_date), each song's file is
// served at /music/files/<n>.mp3 (a short generated WAV tone) and its cover at /music/files/<n>.jpg;
// each user's favourites (liked or disliked) are saved by /api/favorites/save and listed by
// /get_user_favorites; an admin deletes a song by /api/admin/music/delete?filename=<n>.mp3 (others
// get 403).
package stubs.server

import java.io.ByteArrayOutputStream
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class StoredSong(val id: Int, val title: String, val artist: String, val addedDate: String, val audio: ByteArray)

internal object MusicRoutes {
    private val songs = ArrayList<StoredSong>()
    private var counter = 0

    /** Seed: a song as an admin upload leaves it (tests and the start command). */
    fun addSong(title: String, artist: String): Int = synchronized(this) {
        counter++
        val date = ZonedDateTime.of(2024, 1, 1, 12, 0, 0, 0, ZoneOffset.UTC).plusDays(counter.toLong())
        songs.add(StoredSong(counter, title, artist, DateTimeFormatter.RFC_1123_DATE_TIME.format(date), wav()))
        counter
    }

    /** The library as it stands (the radio plays it in turn). */
    fun library(): List<StoredSong> = synchronized(this) { songs.toList() }

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val path = url.encodedPath
        val base = "${url.scheme}://${url.host}" + if (url.port != 443 && url.port != 80) ":${url.port}" else ""
        return when {
            path == "/api/music/all" -> synchronized(this) {
                RestRoutes.json {
                    put("status", "success")
                    putJsonObject("data") {
                        putJsonArray("metadata") {
                            songs.forEach { s ->
                                addJsonObject {
                                    put("title", s.title)
                                    put("artist", s.artist)
                                    put("file_path", "$base/music/files/${s.id}.mp3")
                                    put("cover_path", "$base/music/files/${s.id}.jpg")
                                    put("format", "mp3")
                                    put("bitrate", 320000)
                                    put("added_date", s.addedDate)
                                    put("filename", "${s.id}.mp3")
                                    put("filesize", s.audio.size)
                                }
                            }
                        }
                    }
                }
            }
            // A song's cover (its cover_path) is a small drawn sun.
            path.startsWith("/music/files/") && path.endsWith(".jpg") -> synchronized(this) {
                if (songs.any { url.pathSegments.last() == "${it.id}.jpg" }) RestRoutes.file(WeatherIcon.png("sunny")) else RestRoutes.notFound()
            }
            path.startsWith("/music/files/") -> synchronized(this) {
                val name = url.pathSegments.last()
                val song = songs.firstOrNull { name == "${it.id}.mp3" }
                if (song != null) RestRoutes.file(song.audio).setHeader("Content-Type", "audio/wav")
                else RestRoutes.notFound()
            }
            // An admin deletes a song by its file name; a name that is no song may be a video's.
            path == "/api/admin/music/delete" && req.method == "DELETE" -> synchronized(this) {
                val name = url.queryParameter("filename") ?: ""
                val song = songs.firstOrNull { name == "${it.id}.mp3" } ?: return null
                val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
                if (!user.isAdmin) return RestRoutes.json(403) { put("status", "error") }
                songs.remove(song)
                RestRoutes.json { put("status", "success"); put("message", "deleted") }
            }
            else -> null
        }
    }

    /** One second of a 440 Hz tone, 8 kHz mono 16-bit PCM WAV. */
    private fun wav(): ByteArray {
        val rate = 8000
        val pcm = ByteArrayOutputStream()
        for (i in 0 until rate) {
            val v = (Math.sin(2 * Math.PI * 440 * i / rate) * 8000).toInt()
            pcm.write(v and 0xff); pcm.write((v shr 8) and 0xff)
        }
        val data = pcm.toByteArray()
        val out = ByteArrayOutputStream()
        fun int(v: Int) { for (k in 0..3) out.write((v shr (8 * k)) and 0xff) }
        fun short(v: Int) { out.write(v and 0xff); out.write((v shr 8) and 0xff) }
        out.write("RIFF".toByteArray()); int(36 + data.size); out.write("WAVE".toByteArray())
        out.write("fmt ".toByteArray()); int(16); short(1); short(1); int(rate); int(rate * 2); short(2); short(16)
        out.write("data".toByteArray()); int(data.size); out.write(data)
        return out.toByteArray()
    }
}

/** Favourites per user_id ("<name>_<mobile>"): /api/favorites/save keeps the rating, /get_user_favorites lists them. */
internal object FavoriteRoutes {
    class Fav(val title: String, val artist: String, val downloadUrl: String, val coverUrl: String, val isLiked: Boolean)
    private val byUser = HashMap<String, LinkedHashMap<String, Fav>>()

    fun favorites(userId: String): List<Fav> = synchronized(this) { byUser[userId]?.values?.toList() ?: emptyList() }

    fun handle(req: RecordedRequest): MockResponse? {
        val path = req.requestUrl?.encodedPath ?: return null
        return when {
            path == "/api/favorites/save" && req.method == "POST" -> synchronized(this) {
                val b = RestRoutes.body(req)
                fun str(k: String) = b[k]?.jsonPrimitive?.contentOrNull ?: ""
                val user = str("user_id"); val title = str("title"); val artist = str("artist")
                if (user.isEmpty() || title.isEmpty()) return RestRoutes.json(400) { put("status", "error"); put("message", "اطلاعات ناقص است") }
                val old = byUser[user]?.get("$title|$artist")
                byUser.getOrPut(user) { LinkedHashMap() }["$title|$artist"] = Fav(title, artist,
                    str("download_url").ifEmpty { old?.downloadUrl ?: "" }, str("cover_url").ifEmpty { old?.coverUrl ?: "" },
                    b["is_liked"]?.jsonPrimitive?.booleanOrNull ?: true)
                RestRoutes.json { put("status", "success") }
            }
            path == "/get_user_favorites" && req.method == "POST" -> {
                val user = RestRoutes.body(req)["user_id"]?.jsonPrimitive?.contentOrNull ?: ""
                RestRoutes.json {
                    put("status", "success")
                    putJsonArray("favorites") {
                        favorites(user).forEach { f ->
                            addJsonObject {
                                put("title", f.title); put("artist", f.artist)
                                put("download_url", f.downloadUrl); put("cover_url", f.coverUrl); put("is_liked", f.isLiked)
                            }
                        }
                    }
                }
            }
            else -> null
        }
    }
}
