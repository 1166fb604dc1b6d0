// Stand-in for the app's back-end server, used by the tests and the start command: the user's
// avatar upload in chunks, as NetworkService.uploadAvatar sends it. POST /api/init_avatar_upload
// (JSON fileName, totalSize, totalChunks, chunkSize, expectedSha256), GET
// /api/check_avatar_upload_status?fileName= (exists, receivedChunks), POST /api/upload_avatar_chunk
// (multipart fileName, chunkIndex, totalChunks, checksum = sha1 of the chunk, chunk). When the last
// chunk is in and the whole file matches expectedSha256 it becomes the user's avatar (served at
// /Dubai/Avatars/…), the reply carries complete=true and avatar=<path>, and every other connected
// user gets {"type":"avatar_update","mobile","avatar"} on the websocket. All need the login token.
package stubs.server

import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.add
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.security.MessageDigest

internal object AvatarRoutes {
    class Upload(val totalChunks: Int, val chunkSize: Long, val totalSize: Long, val sha256: String) {
        val chunks = HashMap<Int, ByteArray>()
    }

    /** Uploads in progress, by "mobile|fileName". */
    val uploads = HashMap<String, Upload>()

    fun handle(req: RecordedRequest): MockResponse? {
        val path = req.requestUrl?.encodedPath ?: return null
        if (path !in setOf("/api/init_avatar_upload", "/api/check_avatar_upload_status", "/api/upload_avatar_chunk")) return null
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        return when (path) {
            "/api/init_avatar_upload" -> {
                val b = RestRoutes.body(req)
                fun s(k: String) = b[k]?.jsonPrimitive?.contentOrNull ?: ""
                fun l(k: String) = b[k]?.jsonPrimitive?.longOrNull ?: 0L
                if (s("fileName").isBlank() || l("totalChunks") <= 0 || s("expectedSha256").isBlank())
                    return RestRoutes.json(400) { put("success", false) }
                synchronized(this) {
                    val k = "${user.mobile}|${s("fileName")}"
                    val old = uploads[k]
                    if (old == null || old.sha256 != s("expectedSha256"))
                        uploads[k] = Upload(l("totalChunks").toInt(), l("chunkSize"), l("totalSize"), s("expectedSha256"))
                }
                RestRoutes.json { put("success", true) }
            }
            "/api/check_avatar_upload_status" -> synchronized(this) {
                val up = uploads["${user.mobile}|${req.requestUrl?.queryParameter("fileName") ?: ""}"]
                RestRoutes.json {
                    put("exists", up != null)
                    putJsonArray("receivedChunks") { up?.chunks?.keys?.sorted()?.forEach { add(it) } }
                }
            }
            else -> chunk(req, user.mobile)
        }
    }

    private fun hex(alg: String, bytes: ByteArray) =
        MessageDigest.getInstance(alg).digest(bytes).joinToString("") { "%02x".format(it) }

    private fun chunk(req: RecordedRequest, mobile: String): MockResponse {
        val boundary = req.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return RestRoutes.json(400) { put("success", false) }
        val fields = HashMap<String, String>(); var data: ByteArray? = null
        MultipartReader(req.body, boundary).use { r ->
            while (true) {
                val part = r.nextPart() ?: break
                val cd = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: ""
                val bytes = part.body.readByteArray()
                if (cd.contains("filename=")) data = bytes else fields[name] = String(bytes, Charsets.UTF_8)
            }
        }
        val bytes = data ?: return RestRoutes.json(400) { put("success", false) }
        if (hex("SHA-1", bytes) != fields["checksum"]) return RestRoutes.json(400) { put("success", false); put("message", "checksum") }
        val complete: ByteArray?
        synchronized(this) {
            val k = "$mobile|${fields["fileName"]}"
            val up = uploads[k] ?: return RestRoutes.json(409) { put("success", false); put("message", "no init") }
            up.chunks[fields["chunkIndex"]?.toIntOrNull() ?: -1] = bytes
            complete = if (up.chunks.size == up.totalChunks) {
                uploads.remove(k)
                (0 until up.totalChunks).map { up.chunks[it] ?: ByteArray(0) }.reduce { a, b -> a + b }
                    .takeIf { hex("SHA-256", it) == up.sha256 }
            } else null
        }
        if (complete == null) return RestRoutes.json { put("success", true); put("complete", false) }
        Store.putAvatar(mobile, complete)
        val avatar = Store.avatarPath(Store.user(mobile))
        Sessions.sendToAllBut(mobile, buildJsonObject {
            put("type", "avatar_update"); put("mobile", mobile); put("avatar", avatar)
        }.toString())
        return RestRoutes.json { put("success", true); put("complete", true); put("avatar", avatar) }
    }

    @Synchronized fun clear() = uploads.clear()
}

/** The avatar stored for [mobile], or null when none. */
fun StandInServer.avatarOf(mobile: String): ByteArray? = Store.avatarBytes(Store.avatarFileName(Store.user(mobile)))
