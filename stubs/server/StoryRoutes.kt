// Stand-in for the app's back-end server, used by the tests and the start command: stories
// (status). The chunked status upload (init_status_upload, check_status_upload_status,
// upload_status_chunk) stores each finished file as a story item of its uploader; the feed
// (/api/status/feed) lists every user's stories, marking the caller's own; the chunked download
// (status_download_info, status_download_chunk) and the plain file path serve a stored item;
// /api/status/delete-media deletes one item (media_url given) or a user's whole status (its id);
// /api/status/view and /api/status/viewers record and list who has seen a status. In memory.
package stubs.server

import java.security.MessageDigest
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

internal object StoryRoutes {
    class Item(val id: String, val mediaUrl: String, val mediaType: String, val bytes: ByteArray,
               val createdAt: String = java.time.Instant.now().toString(), var coverUrl: String = "")
    class Status(val id: String, val mobile: String, var name: String) {
        val items = mutableListOf<Item>()
        val viewers = linkedSetOf<String>()
    }
    private class Upload(val fileName: String, val mobile: String, val name: String, val mediaType: String,
                         val totalSize: Long, val totalChunks: Int, val sha256: String) {
        val parts = sortedMapOf<Int, ByteArray>()
    }

    private val statuses = LinkedHashMap<String, Status>()   // by owner mobile
    private val uploads = HashMap<String, Upload>()           // by fileName
    private var counter = 0L

    private fun newId(): String = synchronized(this) { "%024x".format(System.nanoTime() + counter++) }

    private fun hex(alg: String, bytes: ByteArray) =
        MessageDigest.getInstance(alg).digest(bytes).joinToString("") { "%02x".format(it) }

    @Synchronized fun clear() { statuses.clear(); uploads.clear(); covers.clear() }

    @Synchronized fun statusOf(mobile: String): Status? = statuses[mobile]

    /** A story item put on the server as if [mobile] had uploaded it; returns its media_url. */
    @Synchronized fun add(mobile: String, bytes: ByteArray, mediaType: String = "image", name: String = ""): String {
        val st = statuses.getOrPut(mobile) { Status(newId(), mobile, name.ifEmpty { Store.user(mobile).fullName }) }
        val url = "/Dubai/status/$mobile/${System.nanoTime()}.${if (mediaType == "video") "mp4" else "jpg"}"
        st.items += Item(newId(), url, mediaType, bytes)
        return url
    }

    @Synchronized private fun item(mediaUrl: String): Item? =
        statuses.values.flatMap { it.items }.firstOrNull { it.mediaUrl == mediaUrl.substringBefore('?') }

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val path = url.encodedPath
        return when {
            path.endsWith("/init_status_upload") -> init(req)
            path.endsWith("/check_status_upload_status") -> uploadStatus(req)
            path.endsWith("/upload_status_chunk") -> chunk(req)
            path.endsWith("/status_download_info") -> downloadInfo(req)
            path.endsWith("/status_download_chunk") -> downloadChunk(req)
            path == "/api/status/feed" -> feed(req)
            path == "/api/status/delete-media" -> delete(req)
            path == "/api/status/view" -> view(req)
            path == "/api/status/viewers" -> viewers(req)
            path.startsWith("/Dubai/status/") -> RestRoutes.file(item(path)?.bytes ?: synchronized(this) { covers[path] })
            else -> null
        }
    }

    private fun init(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val b = RestRoutes.body(req)
        fun s(k: String) = b[k]?.jsonPrimitive?.contentOrNull ?: ""
        fun l(k: String) = b[k]?.jsonPrimitive?.longOrNull ?: 0L
        if (s("fileName").isBlank() || l("totalSize") <= 0) return RestRoutes.json(400) { put("success", false) }
        synchronized(this) {
            val old = uploads[s("fileName")]
            if (old == null || old.sha256 != s("expectedSha256")) uploads[s("fileName")] =
                Upload(s("fileName"), s("mobile"), s("name"), s("mediaType"), l("totalSize"), l("totalChunks").toInt(), s("expectedSha256"))
        }
        return RestRoutes.json { put("success", true) }
    }

    private fun uploadStatus(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val up = synchronized(this) { uploads[req.requestUrl!!.queryParameter("fileName") ?: ""] }
        return RestRoutes.json {
            put("exists", up != null)
            putJsonArray("receivedChunks") { synchronized(this@StoryRoutes) { up?.parts?.keys?.forEach { add(JsonPrimitive(it)) } } }
        }
    }

    private fun chunk(req: RecordedRequest): MockResponse {
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val boundary = req.getHeader("Content-Type")?.substringAfter("boundary=", "") ?: ""
        val f = HashMap<String, String>(); var data: ByteArray? = null
        if (boundary.isNotEmpty()) MultipartReader(req.body, boundary).use { r ->
            while (true) {
                val part = r.nextPart() ?: break
                val cd = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: ""
                val bytes = part.body.readByteArray()
                if (cd.contains("filename=")) data = bytes else f[name] = String(bytes, Charsets.UTF_8)
            }
        }
        val bytes = data ?: return RestRoutes.json(400) { put("success", false); put("message", "chunk missing") }
        if (hex("SHA-1", bytes) != f["checksum"]) return RestRoutes.json(400) { put("success", false); put("message", "checksum mismatch") }
        val idx = f["chunkIndex"]?.toIntOrNull() ?: -1
        synchronized(this) {
            val up = uploads[f["fileName"] ?: ""] ?: return RestRoutes.json(400) { put("success", false); put("message", "no init") }
            if (idx !in 0 until up.totalChunks) return RestRoutes.json(400) { put("success", false) }
            up.parts[idx] = bytes
            if (up.parts.size < up.totalChunks) return RestRoutes.json { put("success", true); put("complete", false) }
            val whole = Buffer().apply { up.parts.values.forEach { write(it) } }.readByteArray()
            uploads.remove(up.fileName)
            if (whole.size.toLong() != up.totalSize || (up.sha256.isNotEmpty() && hex("SHA-256", whole) != up.sha256))
                return RestRoutes.json(400) { put("success", false); put("message", "sha256 mismatch") }
            val mobile = up.mobile.ifEmpty { user.mobile }
            val mediaUrl = "/Dubai/status/$mobile/${up.fileName}"
            val st = statuses.getOrPut(mobile) { Status(newId(), mobile, up.name) }
            // A video's cover is stored as a file only; every other upload becomes a story item.
            if (up.fileName.startsWith("cover_")) covers[mediaUrl] = whole
            else st.items += Item(newId(), mediaUrl, up.mediaType.ifEmpty { "image" }, whole)
            return RestRoutes.json { put("success", true); put("complete", true); put("media_url", mediaUrl) }
        }
    }

    private val covers = HashMap<String, ByteArray>()

    private fun downloadInfo(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val it = item(req.requestUrl!!.queryParameter("media_url") ?: "") ?: return RestRoutes.notFound()
        val chunk = 256 * 1024
        return RestRoutes.json {
            put("size", it.bytes.size); put("sha256", hex("SHA-256", it.bytes))
            put("chunk_size", chunk); put("total_chunks", (it.bytes.size + chunk - 1) / chunk)
        }
    }

    private fun downloadChunk(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val u = req.requestUrl!!
        val it = item(u.queryParameter("media_url") ?: "") ?: return RestRoutes.notFound()
        val size = u.queryParameter("chunk_size")?.toIntOrNull() ?: return RestRoutes.json(400) { put("success", false) }
        val from = (u.queryParameter("chunk_index")?.toIntOrNull() ?: -1) * size
        if (from < 0 || from >= it.bytes.size) return RestRoutes.json(416) { put("success", false) }
        val part = it.bytes.copyOfRange(from, minOf(it.bytes.size, from + size))
        return RestRoutes.file(part).setHeader("X-Chunk-Sha1", hex("SHA-1", part))
    }

    private fun feed(req: RecordedRequest): MockResponse {
        val me = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val list = synchronized(this) { statuses.values.filter { it.items.isNotEmpty() }.map { st -> st to st.items.toList() } }
        return RestRoutes.json {
            put("success", true)
            putJsonArray("users") {
                list.forEach { (st, items) ->
                    addJsonObject {
                        put("mobile", st.mobile); put("name", st.name.ifEmpty { Store.user(st.mobile).fullName })
                        put("avatar", ""); put("is_mine", st.mobile == me.mobile); put("story_id", st.id)
                        put("updated_at", items.maxOf { java.time.Instant.parse(it.createdAt).toEpochMilli() })
                        putJsonArray("statuses") {
                            items.forEach { i ->
                                addJsonObject {
                                    put("id", i.id); put("doc_id", st.id); put("media_url", i.mediaUrl)
                                    put("media_type", i.mediaType); put("caption", ""); put("created_at", i.createdAt)
                                    put("cover_url", i.coverUrl); put("viewed", synchronized(this@StoryRoutes) { me.mobile in st.viewers })
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun delete(req: RecordedRequest): MockResponse {
        val me = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val b = RestRoutes.body(req)
        val id = b["status_id"]?.jsonPrimitive?.contentOrNull ?: ""
        val mediaUrl = b["media_url"]?.jsonPrimitive?.contentOrNull ?: ""
        synchronized(this) {
            val st = statuses[me.mobile] ?: return RestRoutes.notFound()
            val removed = when {
                mediaUrl.isNotEmpty() -> st.items.removeAll { it.mediaUrl == mediaUrl.substringBefore('?') || it.id == id }
                id == st.id -> { st.items.clear(); true }
                else -> st.items.removeAll { it.id == id }
            }
            if (st.items.isEmpty()) statuses.remove(me.mobile)
            return if (removed) RestRoutes.json { put("success", true) } else RestRoutes.notFound()
        }
    }

    private fun view(req: RecordedRequest): MockResponse {
        val me = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val id = RestRoutes.body(req)["status_id"]?.jsonPrimitive?.contentOrNull ?: ""
        synchronized(this) {
            val st = statuses.values.firstOrNull { it.id == id } ?: return RestRoutes.notFound()
            if (st.mobile != me.mobile) st.viewers += me.mobile
        }
        return RestRoutes.json { put("success", true) }
    }

    private fun viewers(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val id = req.requestUrl!!.queryParameter("status_id") ?: ""
        val list = synchronized(this) { statuses.values.firstOrNull { it.id == id }?.viewers?.toList() } ?: return RestRoutes.notFound()
        return RestRoutes.json {
            put("success", true); put("count", list.size)
            putJsonArray("viewers") { list.forEach { m -> addJsonObject { put("mobile", m); put("name", Store.user(m).fullName); put("avatar", "") } } }
        }
    }
}

/** Seed for tests: a story of [mobile] on the server, as after its upload; returns its media_url. */
fun StandInServer.addStory(mobile: String, bytes: ByteArray, mediaType: String = "image", name: String = ""): String =
    StoryRoutes.add(mobile, bytes, mediaType, name)

/** The bytes the server holds for [mobile]'s story items, in order. */
fun StandInServer.storyBytes(mobile: String): List<ByteArray> = synchronized(StoryRoutes) { StoryRoutes.statusOf(mobile)?.items?.map { it.bytes } ?: emptyList() }

/** What the server holds of [mobile]'s status: its item media_urls and its viewers. */
fun StandInServer.storyUrls(mobile: String): List<String> = synchronized(StoryRoutes) { StoryRoutes.statusOf(mobile)?.items?.map { it.mediaUrl } ?: emptyList() }
fun StandInServer.storyViewers(mobile: String): List<String> = synchronized(StoryRoutes) { StoryRoutes.statusOf(mobile)?.viewers?.toList() ?: emptyList() }
