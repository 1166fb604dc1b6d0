// Stand-in for the app's back-end server, used by the tests and the start command: the business
// listings' routes (create/edit a business, My businesses). The chunked upload of an ad's files
// (/init_ad_upload, /upload_ad_chunk: the finished file goes where /go_upload_file puts it,
// AdRoutes.uploads), the English title (/api/translate, a letter-by-letter transliteration), the AI
// "enhance" of a description with a per-user quota (/api/enhance-description), the edit page with
// its ad-edit-data script block (/create-ad?id=&category=), an ad's cover and uploaded files not in
// the Directory's store (/image/<id>/cover, /image/<id>/<name>), the removal of one file
// (/api/delete-single-file), and the user's businesses for /api/profile's my_ads. The business
// itself is saved by AdRoutes' /go_add_location into DirectoryRoutes.ads.
package stubs.server

import java.net.URLDecoder
import java.security.MessageDigest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object BusinessRoutes {
    /** Enhances a user may ask for. */
    const val ENHANCE_QUOTA = 3
    val enhanceUsed = mutableMapOf<String, Int>()

    /** An upload under way: its init fields and the chunks received so far. */
    class Session(
        val id: String, val fileName: String, val fileType: String, val isCover: Boolean,
        val totalChunks: Int, val sha256: String, val chunks: MutableMap<Int, ByteArray> = mutableMapOf(),
    )
    /** By "<mobile>/<fileName>": the chunk requests carry only the file name. */
    val sessions = mutableMapOf<String, Session>()
    /** Ad id to the name of its cover file. */
    val covers = mutableMapOf<String, String>()

    fun clear() = synchronized(this) { enhanceUsed.clear(); sessions.clear(); covers.clear() }

    fun handle(req: RecordedRequest): MockResponse? = synchronized(this) {
        val url = req.requestUrl ?: return null
        val path = URLDecoder.decode(url.encodedPath, "UTF-8")
        val seg = url.pathSegments
        val method = req.method ?: "GET"
        when {
            path == "/init_ad_upload" && method == "POST" -> initUpload(req)
            path == "/upload_ad_chunk" && method == "POST" -> chunk(req)
            path == "/api/translate" && method == "POST" -> translate(req)
            path == "/api/enhance-description" -> enhance(req, method)
            path == "/create-ad" && method == "GET" -> editPage(url.queryParameter("id").orEmpty())
            path == "/api/delete-single-file" && method == "POST" -> deleteFile(req)
            path.startsWith("/image/") && seg.size == 3 -> image(seg[1], seg[2])
            else -> null
        }
    }

    private fun JsonObject.s(k: String) = this[k]?.jsonPrimitive?.contentOrNull ?: ""

    private fun hex(algo: String, bytes: ByteArray) =
        MessageDigest.getInstance(algo).digest(bytes).joinToString("") { "%02x".format(it) }

    private fun initUpload(req: RecordedRequest): MockResponse {
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val b = RestRoutes.body(req)
        val id = b.s("uniqueId"); val name = b.s("fileName")
        val total = b["totalChunks"]?.jsonPrimitive?.intOrNull ?: 0
        if (id.isEmpty() || name.isEmpty() || total <= 0) return RestRoutes.json(400) { put("success", false) }
        val key = "${user.mobile}/$name"
        val old = sessions[key]
        // The same file again (same ad, same digest) resumes: the chunks already held are listed.
        val session = if (old != null && old.id == id && old.sha256 == b.s("expectedSha256")) old
        else Session(id, name, b.s("fileType"), b["isCover"]?.jsonPrimitive?.booleanOrNull == true, total, b.s("expectedSha256"))
        sessions[key] = session
        return RestRoutes.json {
            put("success", true)
            putJsonArray("receivedChunks") { session.chunks.keys.sorted().forEach { add(JsonPrimitive(it)) } }
        }
    }

    private fun chunk(req: RecordedRequest): MockResponse {
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val boundary = req.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return RestRoutes.json(400) { put("success", false) }
        val fields = mutableMapOf<String, String>()
        var bytes: ByteArray? = null
        MultipartReader(req.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"] ?: "")?.groupValues?.get(1) ?: ""
                if (name == "chunk") bytes = part.body.readByteArray() else fields[name] = part.body.readUtf8()
            }
        }
        val session = sessions["${user.mobile}/${fields["fileName"]}"] ?: return RestRoutes.notFound()
        val index = fields["chunkIndex"]?.toIntOrNull() ?: -1
        val data = bytes
        if (data == null || index !in 0 until session.totalChunks || hex("SHA-1", data) != fields["checksum"]) {
            return RestRoutes.json(400) { put("success", false); put("message", "checksum mismatch") }
        }
        session.chunks[index] = data
        if (session.chunks.size < session.totalChunks) return RestRoutes.json { put("success", true); put("complete", false) }
        val whole = (0 until session.totalChunks).map { session.chunks.getValue(it) }.reduce { a, b -> a + b }
        sessions.remove("${user.mobile}/${session.fileName}")
        if (hex("SHA-256", whole) != session.sha256) return RestRoutes.json(400) { put("success", false); put("message", "sha256 mismatch") }
        synchronized(AdRoutes) { AdRoutes.uploads.getOrPut(session.id) { mutableMapOf() }[session.fileName] = session.fileType to whole }
        if (session.isCover) covers[session.id] = session.fileName
        return RestRoutes.json { put("success", true); put("complete", true); put("path", "/image/${session.id}/${session.fileName}") }
    }

    private val letters = mapOf(
        'ا' to "a", 'آ' to "a", 'ب' to "b", 'پ' to "p", 'ت' to "t", 'ث' to "s", 'ج' to "j", 'چ' to "ch",
        'ح' to "h", 'خ' to "kh", 'د' to "d", 'ذ' to "z", 'ر' to "r", 'ز' to "z", 'ژ' to "zh", 'س' to "s",
        'ش' to "sh", 'ص' to "s", 'ض' to "z", 'ط' to "t", 'ظ' to "z", 'ع' to "a", 'غ' to "gh", 'ف' to "f",
        'ق' to "gh", 'ک' to "k", 'گ' to "g", 'ل' to "l", 'م' to "m", 'ن' to "n", 'و' to "v", 'ه' to "h",
        'ی' to "i", 'ي' to "i", 'ك' to "k", 'ئ' to "e", 'ء' to "", '\u200c' to " ",
    )

    /** Persian letters written in Latin ones, each word capitalised. */
    fun transliterate(fa: String): String =
        fa.map { letters[it] ?: it.toString() }.joinToString("")
            .split(' ').filter { it.isNotBlank() }.joinToString(" ") { it.replaceFirstChar(Char::uppercaseChar) }

    private fun translate(req: RecordedRequest): MockResponse {
        val b = RestRoutes.body(req)
        val title = b.s("titleFa")
        if (title.isBlank()) return RestRoutes.json(400) { put("success", false) }
        return RestRoutes.json {
            put("success", true); put("title_en", transliterate(title)); put("content_en", transliterate(b.s("contentFa")))
        }
    }

    private fun enhance(req: RecordedRequest, method: String): MockResponse {
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val used = enhanceUsed[user.mobile] ?: 0
        if (method == "GET") return RestRoutes.json { put("success", true); put("remaining", ENHANCE_QUOTA - used) }
        if (used >= ENHANCE_QUOTA) {
            return RestRoutes.json(429) { put("success", false); put("message", "سهمیه‌ی جذاب‌سازی شما تمام شده است"); put("remaining", 0) }
        }
        val text = RestRoutes.body(req).s("text").trim().replace(Regex("\\s+"), " ")
        if (text.isBlank()) return RestRoutes.json(400) { put("success", false); put("message", "متن خالی است") }
        enhanceUsed[user.mobile] = used + 1
        val sentence = if (text.last() in ".!؟?") text else "$text."
        return RestRoutes.json {
            put("success", true)
            put("description", "✨ $sentence منتظر دیدار شما هستیم!")
            put("remaining", ENHANCE_QUOTA - used - 1)
        }
    }

    /** Files of the ad not counting its logo and cover: its gallery. */
    private fun galleryNames(id: String): List<String> {
        val ad = synchronized(DirectoryRoutes) { DirectoryRoutes.ads.firstOrNull { it.id == id } } ?: return emptyList()
        return ad.images.keys.filter { it != covers[id] }
    }

    private fun editPage(id: String): MockResponse {
        val saved = synchronized(AdRoutes) { AdRoutes.saved[id] } ?: return RestRoutes.notFound()
        val data = JsonObject(saved + mapOf(
            "files" to buildJsonObject {
                put("cover", covers[id] ?: "")
                put("images", JsonArray(galleryNames(id).map { JsonPrimitive(it) }))
            },
        ))
        val html = "<!doctype html><html><body><h1>ویرایش آگهی</h1>" +
            "<script type=\"application/json\" id=\"ad-edit-data\">$data</script></body></html>"
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
    }

    private fun deleteFile(req: RecordedRequest): MockResponse {
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val b = RestRoutes.body(req)
        val id = b.s("uniqueId"); val name = b.s("fileName")
        val removed = synchronized(DirectoryRoutes) {
            val ad = DirectoryRoutes.ads.firstOrNull { it.id == id } ?: return RestRoutes.notFound()
            if (ad.ownerMobile.takeLast(10) != user.mobile.takeLast(10)) {
                return RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
            }
            val had = name in ad.images
            if (had) {
                DirectoryRoutes.ads[DirectoryRoutes.ads.indexOf(ad)] = DirectoryAd(
                    ad.id, ad.category, ad.name, ad.description, ad.ownerMobile, ad.images - name, ad.mobile, ad.address)
            }
            had
        }
        val upload = synchronized(AdRoutes) { AdRoutes.uploads[id]?.remove(name) } != null
        if (covers[id] == name) covers.remove(id)
        if (!removed && !upload) return RestRoutes.notFound()
        return RestRoutes.json { put("success", true) }
    }

    /** The cover by its fixed name, or a file uploaded for the ad that the Directory's store doesn't hold (its logo). */
    private fun image(id: String, name: String): MockResponse? {
        val file = if (name == "cover") covers[id] ?: galleryNames(id).firstOrNull() ?: return null else name
        val ad = synchronized(DirectoryRoutes) { DirectoryRoutes.ads.firstOrNull { it.id == id } }
        val bytes = ad?.images?.get(file) ?: synchronized(AdRoutes) { AdRoutes.uploads[id]?.get(file)?.second } ?: return null
        return RestRoutes.file(bytes)
    }

    /** /api/profile's my_ads: the user's businesses, newest last. */
    fun myAds(mobile: String): JsonArray = JsonArray(
        synchronized(DirectoryRoutes) { DirectoryRoutes.ads.filter { it.ownerMobile.takeLast(10) == mobile.takeLast(10) } }.map { ad ->
            buildJsonObject { put("unique_id", ad.id); put("category", ad.category); put("title", ad.name); put("status", "pending") }
        }
    )
}

// ── seed helpers ──────────────────────────────────────────────────────────────────────────────

/** The remaining enhance quota of [mobile] is set to [remaining]. */
fun StandInServer.setEnhanceRemaining(mobile: String, remaining: Int) =
    synchronized(BusinessRoutes) { BusinessRoutes.enhanceUsed[mobile] = BusinessRoutes.ENHANCE_QUOTA - remaining }

/** The cover file name of ad [id], if it has one. */
fun StandInServer.businessCover(id: String): String? = synchronized(BusinessRoutes) { BusinessRoutes.covers[id] }

/**
 * A business of [ownerMobile] as the create screen would have saved it: its fields, the cover and
 * gallery pictures and the logo. Returns its id.
 */
fun StandInServer.addBusiness(
    ownerMobile: String, category: String, title: String, description: String, address: String,
    latitude: Double, longitude: Double, cover: ByteArray, gallery: Map<String, ByteArray>, logo: ByteArray,
): String {
    val id = addGoAd(category, title, description, ownerMobile, mapOf("cover.jpg" to cover) + gallery, "", address)
    synchronized(AdRoutes) {
        AdRoutes.uploads.getOrPut(id) { mutableMapOf() }["logo.jpg"] = "logo" to logo
        AdRoutes.saved[id] = buildJsonObject {
            put("uniqueId", id); put("category", category); put("title", title); put("description", description)
            put("latitude", latitude); put("longitude", longitude); put("logo", "/image/$id/logo.jpg")
            putJsonObject("contact") { put("address", address) }
        }
    }
    synchronized(BusinessRoutes) { BusinessRoutes.covers[id] = "cover.jpg" }
    return id
}

fun StandInServer.clearBusinesses() = BusinessRoutes.clear()

/** The pictures the Directory's store holds for ad [id] (cover and gallery), by name. */
fun StandInServer.businessImages(id: String): Map<String, ByteArray> =
    synchronized(DirectoryRoutes) { DirectoryRoutes.ads.firstOrNull { it.id == id }?.images ?: emptyMap() }
