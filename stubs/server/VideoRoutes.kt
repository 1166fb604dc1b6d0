// Stand-in for the app's back-end server, used by the tests and the start command: the video
// catalogue routes. Videos are kept in memory, each under a category (Animation, Movies, TV Series,
// Iranianseries, Iranianmovie, Americanmovie); /search_videos_by_category?category= lists one
// category and /get_mp4_files lists all (status, message, videos with id, title, filePath,
// coverPath, fileSize, duration, addedDate, bitrate, format, filename, as the app's MP4Info reads
// them); each video's file is served at /videos/files/<filename> (a small MP4 header box) and its
// cover at /videos/covers/<id>.png (a generated PNG); an admin deletes a video by file name with
// DELETE /api/admin/music/delete?filename= (a name that is no video is left to the music routes).
package stubs.server

import java.io.ByteArrayOutputStream
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class StoredVideo(val id: String, val category: String, val filename: String, val title: String, val addedDate: String, val bytes: ByteArray)

internal object VideoRoutes {
    private val videos = ArrayList<StoredVideo>()
    private var counter = 0

    /** Seed: a video as an admin upload leaves it (tests and the start command); later ones are newer. */
    fun addVideo(category: String, filename: String, title: String = filename.substringBeforeLast('.')): String = synchronized(this) {
        counter++
        val date = ZonedDateTime.of(2024, 1, 1, 12, 0, 0, 0, ZoneOffset.UTC).plusDays(counter.toLong())
        val id = "v%04d".format(counter)
        videos.add(StoredVideo(id, category, filename, title, DateTimeFormatter.RFC_1123_DATE_TIME.format(date), mp4(filename)))
        id
    }

    fun names(): List<String> = synchronized(this) { videos.map { it.filename } }

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val path = url.encodedPath
        val base = "${url.scheme}://${url.host}" + if (url.port != 443 && url.port != 80) ":${url.port}" else ""
        return when {
            path == "/search_videos_by_category" && req.method == "GET" ->
                list(base, url.queryParameter("category")?.let { c -> { v: StoredVideo -> v.category == c } } ?: { false })
            path == "/get_mp4_files" && req.method == "GET" -> list(base) { true }
            path.startsWith("/videos/files/") -> synchronized(this) {
                val v = videos.firstOrNull { it.filename == url.pathSegments.last() }
                if (v != null) RestRoutes.file(v.bytes).setHeader("Content-Type", "video/mp4") else RestRoutes.notFound()
            }
            path.startsWith("/videos/covers/") -> synchronized(this) {
                if (videos.any { "${it.id}.png" == url.pathSegments.last() }) RestRoutes.file(png()).setHeader("Content-Type", "image/png")
                else RestRoutes.notFound()
            }
            path == "/api/admin/music/delete" && req.method == "DELETE" -> synchronized(this) {
                val name = url.queryParameter("filename") ?: ""
                val v = videos.firstOrNull { it.filename == name } ?: return null
                val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
                if (!user.isAdmin) return RestRoutes.json(403) { put("status", "error") }
                videos.remove(v)
                RestRoutes.json { put("status", "success"); put("message", "deleted") }
            }
            else -> null
        }
    }

    private fun list(base: String, keep: (StoredVideo) -> Boolean): MockResponse = synchronized(this) {
        RestRoutes.json {
            put("status", "success")
            put("message", "")
            putJsonArray("videos") {
                videos.filter(keep).forEach { v ->
                    addJsonObject {
                        put("id", v.id)
                        put("title", v.title)
                        put("filePath", "$base/videos/files/${v.filename}")
                        put("coverPath", "$base/videos/covers/${v.id}.png")
                        put("fileSize", v.bytes.size)
                        put("duration", 125.0)
                        put("addedDate", v.addedDate)
                        put("bitrate", 800000)
                        put("format", "mp4")
                        put("filename", v.filename)
                    }
                }
            }
        }
    }

    /** An MP4 "ftyp" box followed by a "free" box holding the name: small real MP4 box bytes. */
    private fun mp4(name: String): ByteArray {
        val out = ByteArrayOutputStream()
        fun int(v: Int) { for (k in 3 downTo 0) out.write((v shr (8 * k)) and 0xff) }
        int(24); out.write("ftypisom".toByteArray()); int(0x200); out.write("isommp41".toByteArray())
        val payload = name.toByteArray()
        int(8 + payload.size); out.write("free".toByteArray()); out.write(payload)
        return out.toByteArray()
    }

    /** A 16×16 solid grey PNG. */
    private fun png(): ByteArray {
        val w = 16; val h = 16
        val raw = ByteArrayOutputStream()
        repeat(h) { raw.write(0); repeat(w) { raw.write(0x66); raw.write(0x66); raw.write(0x66) } }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val buf = ByteArray(4096); val z = ByteArrayOutputStream()
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        fun int(v: Int) { for (k in 3 downTo 0) out.write((v shr (8 * k)) and 0xff) }
        fun chunk(type: String, data: ByteArray) {
            int(data.size); val td = type.toByteArray() + data; out.write(td)
            int(CRC32().apply { update(td) }.value.toInt())
        }
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val ihdr = ByteArrayOutputStream().apply {
            for (v in intArrayOf(w, h)) for (k in 3 downTo 0) write((v shr (8 * k)) and 0xff)
            write(8); write(2); write(0); write(0); write(0)
        }.toByteArray()
        chunk("IHDR", ihdr); chunk("IDAT", z.toByteArray()); chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
