// Stand-in for the app's back-end server, used by the tests and the start command: the chat
// area's routes. Chunked chat-file upload (init_chat_upload, check_chat_upload_status,
// upload_chat_file_chunk, verify_chat_upload_complete) stores each chunk on disk and assembles
// the file once all chunks are in (sha1 per chunk, sha256 of the whole checked); the other side
// reads the manifest (/Dubai/file_chat/<manifest>) and downloads it chunk by chunk
// (/file_chat/chunk). Shapes as the app's callers in src/main/java/.../network build and read them.
package stubs.server

import java.io.File
import java.nio.file.Files
import java.security.MessageDigest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object ChatRoutes {

    private class Upload(
        val fileName: String, val senderUsername: String, val senderMobile: String, val receiverMobile: String,
        val totalSize: Long, val totalChunks: Int, val chunkSize: Long, val expectedSha256: String
    ) {
        val received = sortedSetOf<Int>()
        var done: StoredFile? = null
    }

    /** A finished upload: its bytes on disk, split in chunks of [chunkSize]. */
    class StoredFile(val fileName: String, val file: File, val chunkSize: Long, val sha256: String,
                     val fileToken: String, val publisherUsername: String) {
        val chunkPath get() = "chat/$sha256/$fileName"
        val manifestFileName get() = "$fileName.manifest.json"
        val manifestPath get() = "chat/$sha256/$manifestFileName"
        val totalChunks get() = ((file.length() + chunkSize - 1) / chunkSize).toInt()
    }

    private val dir: File by lazy { Files.createTempDirectory("standin-chat").toFile().apply { deleteOnExit() } }
    private val uploads = HashMap<String, Upload>()
    private val files = HashMap<String, StoredFile>()        // chunkPath -> file

    @Synchronized fun clear() { uploads.clear(); files.clear() }

    /** Files uploaded so far (newest last), for the test that plays the other side. */
    @Synchronized fun storedFiles(): List<StoredFile> = files.values.toList()

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val path = url.encodedPath
        return when {
            path == "/api/init_chat_upload" && req.method == "POST" -> init(req)
            path == "/api/check_chat_upload_status" -> status(req)
            path == "/api/upload_chat_file_chunk" && req.method == "POST" -> chunk(req)
            path == "/api/verify_chat_upload_complete" && req.method == "POST" -> verify(req)
            path == "/api/file_chat/chunk" -> downloadChunk(url.queryParameter("path") ?: "",
                url.queryParameter("index")?.toIntOrNull() ?: -1, url.queryParameter("file_token") ?: "")
            path.startsWith("/api/Dubai/file_chat/") -> manifest(
                url.pathSegments.drop(3).joinToString("/"), url.queryParameter("file_token") ?: "")
            else -> null
        }
    }

    private fun key(fileName: String, sender: String, receiver: String) = "$sender|$receiver|$fileName"

    private fun hex(alg: String, bytes: ByteArray) =
        MessageDigest.getInstance(alg).digest(bytes).joinToString("") { "%02x".format(it) }

    private fun fields(req: RecordedRequest): Pair<Map<String, String>, ByteArray?> {
        val boundary = req.getHeader("Content-Type")?.substringAfter("boundary=", "") ?: ""
        val out = HashMap<String, String>(); var data: ByteArray? = null
        if (boundary.isEmpty()) return out to null
        MultipartReader(req.body, boundary).use { r ->
            while (true) {
                val part = r.nextPart() ?: break
                val cd = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: ""
                val bytes = part.body.readByteArray()
                if (cd.contains("filename=")) data = bytes else out[name] = String(bytes, Charsets.UTF_8)
            }
        }
        return out to data
    }

    private fun init(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val b = RestRoutes.body(req)
        fun s(k: String) = b[k]?.jsonPrimitive?.contentOrNull ?: ""
        fun l(k: String) = b[k]?.jsonPrimitive?.longOrNull ?: 0L
        if (s("fileName").isBlank() || l("totalSize") <= 0 || l("chunkSize") <= 0) return RestRoutes.json(400) { put("success", false) }
        synchronized(this) {
            val k = key(s("fileName"), s("senderMobile"), s("receiverMobile"))
            val old = uploads[k]
            // The same file again (same sha256) keeps the chunks already received, so it resumes.
            if (old == null || old.expectedSha256 != s("expectedSha256") || old.chunkSize != l("chunkSize")) {
                File(dir, k.hashCode().toString()).deleteRecursively()
                uploads[k] = Upload(s("fileName"), s("senderUsername"), s("senderMobile"), s("receiverMobile"),
                    l("totalSize"), l("totalChunks").toInt(), l("chunkSize"), s("expectedSha256"))
            }
        }
        return RestRoutes.json { put("success", true) }
    }

    private fun status(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val u = req.requestUrl!!
        val up = synchronized(this) {
            uploads[key(u.queryParameter("fileName") ?: "", u.queryParameter("senderMobile") ?: "", u.queryParameter("receiverMobile") ?: "")]
        }
        return RestRoutes.json {
            put("exists", up != null)
            put("receivedChunks", JsonArray(synchronized(this@ChatRoutes) { up?.received?.map { JsonPrimitive(it) } ?: emptyList() }))
        }
    }

    private fun chunk(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val (f, data) = fields(req)
        val idx = f["chunkIndex"]?.toIntOrNull() ?: -1
        if (data == null) return RestRoutes.json(400) { put("success", false); put("message", "chunk missing") }
        if (hex("SHA-1", data) != f["checksum"]) return RestRoutes.json(400) { put("success", false); put("message", "checksum mismatch") }
        synchronized(this) {
            val up = uploads[key(f["fileName"] ?: "", f["senderMobile"] ?: "", f["receiverMobile"] ?: "")]
                ?: return RestRoutes.json(400) { put("success", false); put("message", "no init") }
            if (idx !in 0 until up.totalChunks) return RestRoutes.json(400) { put("success", false) }
            val parts = File(dir, key(up.fileName, up.senderMobile, up.receiverMobile).hashCode().toString()).apply { mkdirs() }
            File(parts, "$idx").writeBytes(data)
            up.received += idx
            if (up.received.size < up.totalChunks) {
                return RestRoutes.json { put("success", true); put("complete", false); put("received", up.received.size) }
            }
            val whole = File(dir, "${System.nanoTime()}_${up.fileName}")
            whole.outputStream().use { out -> (0 until up.totalChunks).forEach { out.write(File(parts, "$it").readBytes()) } }
            parts.deleteRecursively()
            val sha = hex("SHA-256", whole.readBytes())
            if (sha != up.expectedSha256 || whole.length() != up.totalSize) {
                whole.delete(); uploads.remove(key(up.fileName, up.senderMobile, up.receiverMobile))
                return RestRoutes.json(400) { put("success", false); put("message", "sha256 mismatch") }
            }
            val stored = StoredFile(up.fileName, whole, up.chunkSize, sha, hex("SHA-1", "$sha${System.nanoTime()}".toByteArray()).take(24),
                Store.findUser(up.senderMobile)?.username ?: up.senderUsername)
            files[stored.chunkPath] = stored
            up.done = stored
            return complete(stored)
        }
    }

    private fun complete(s: StoredFile) = RestRoutes.json {
        put("success", true); put("complete", true)
        put("file_path", "/Dubai/file_chat/${s.chunkPath}"); put("file_size", s.file.length()); put("sha256", s.sha256)
        put("chunk_size", s.chunkSize); put("total_chunks", s.totalChunks); put("chunk_path", s.chunkPath)
        put("manifest_path", s.manifestPath); put("manifest_file_name", s.manifestFileName)
        put("file_token", s.fileToken); put("publisher_username", s.publisherUsername)
    }

    private fun verify(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val (f, _) = fields(req)
        val done = synchronized(this) { uploads[key(f["fileName"] ?: "", f["senderMobile"] ?: "", f["receiverMobile"] ?: "")]?.done }
        if (done == null || done.sha256 != f["expectedSha256"]) return RestRoutes.json { put("complete", false) }
        return complete(done)
    }

    private fun find(chunkPath: String, fileToken: String): StoredFile? = synchronized(this) {
        files[chunkPath]?.takeIf { it.fileToken == fileToken }
    }

    private fun manifest(manifestPath: String, fileToken: String): MockResponse {
        val s = find(manifestPath.removeSuffix(".manifest.json"), fileToken) ?: return RestRoutes.notFound()
        val bytes = s.file.readBytes()
        return RestRoutes.json {
            put("fileName", s.fileName); put("totalSize", bytes.size.toLong()); put("chunkSize", s.chunkSize)
            put("totalChunks", s.totalChunks); put("fullSha256", s.sha256)
            put("chunks", JsonArray((0 until s.totalChunks).map { i ->
                val part = bytes.copyOfRange((i * s.chunkSize).toInt(), minOf(bytes.size, ((i + 1) * s.chunkSize).toInt()))
                kotlinx.serialization.json.buildJsonObject { put("index", i); put("sha1", hex("SHA-1", part)); put("size", part.size.toLong()) }
            }))
        }
    }

    private fun downloadChunk(chunkPath: String, index: Int, fileToken: String): MockResponse {
        val s = find(chunkPath, fileToken) ?: return RestRoutes.notFound()
        if (index !in 0 until s.totalChunks) return RestRoutes.notFound()
        val bytes = s.file.readBytes()
        return RestRoutes.file(bytes.copyOfRange((index * s.chunkSize).toInt(), minOf(bytes.size, ((index + 1) * s.chunkSize).toInt())))
    }
}
