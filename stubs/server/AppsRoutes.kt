// Stand-in for the app's back-end server, used by the tests and the start command: the app store
// and the small tools. Apps are listed by /api/apps/list, added by an admin's zip (app_info.json +
// icon.png, built by AddAppActivity) posted to /upload, their icons served at /api/apps/icon/<id>,
// removed by an admin's DELETE /api/admin/apps/delete/<id>. Stored APK bytes are served whole at
// /apk/files/<name> (with Range; its MD5 at /apk/hash/files/<name>) and in chunks
// (/api/apk/chunk-info/<name> manifest with sha1 per chunk and the whole file's sha256,
// /api/apk/chunk/<name>/<idx>); the releases published over them answer /api/app-info and
// /api/check-update. Exchange rates (/api/exchange-rates) are read from the stored
// values (today's weather is RestRoutes' /get_today_weather).
package stubs.server

import java.net.URLDecoder
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

internal class StoredApp(
    val id: String, val name: String, val description: String, val downloadLink: String,
    val category: String, val icon: ByteArray?,
)

internal class StoredRelease(val version: String, val fileName: String, val force: Boolean, val changeLog: List<String>)

internal class CurrencyRow(val name: String, val buy: Long, val sell: Long)
internal class GoldRow(val name: String, val toman: Long, val dollar: Double)

internal object AppsRoutes {
    const val CHUNK_SIZE = 64 * 1024
    val apps = LinkedHashMap<String, StoredApp>()
    val apks = HashMap<String, ByteArray>()
    val releases = mutableListOf<StoredRelease>()
    var appName = "دبی اپ"
    var currencies = listOf(CurrencyRow("دلار آمریکا", 58_000, 58_600), CurrencyRow("درهم امارات", 15_800, 16_000))
    var gold = listOf(GoldRow("سکه امامی", 52_000_000, 890.0), GoldRow("طلای ۱۸ عیار (گرم)", 4_100_000, 70.5))
    private var counter = 0

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val path = url.encodedPath
        val segs = url.pathSegments
        val method = req.method ?: "GET"
        return when {
            path == "/api/apps/list" && method == "GET" -> list()
            segs.size == 4 && path.startsWith("/api/apps/icon/") -> RestRoutes.file(synchronized(this) { apps[segs[3]]?.icon })
            segs.size == 5 && path.startsWith("/api/admin/apps/delete/") && method == "DELETE" -> {
                val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
                if (!user.isAdmin) return RestRoutes.json(403) { put("success", false) }
                val removed = synchronized(this) { apps.remove(segs[4]) }
                if (removed == null) RestRoutes.notFound() else RestRoutes.json { put("success", true) }
            }
            path == "/upload" && method == "POST" -> upload(req)
            segs.size == 3 && path.startsWith("/apk/files/") ->
                synchronized(this) { apks[decode(segs[2])] }?.let { BrowserRoutes.fileResponse(req, StoredFile(it, 0)) } ?: RestRoutes.notFound()
            segs.size == 4 && path.startsWith("/apk/hash/files/") ->
                synchronized(this) { apks[decode(segs[3])] }?.let { b -> RestRoutes.json { put("md5", hex("MD5", b)) } } ?: RestRoutes.notFound()
            segs.size == 4 && path.startsWith("/api/apk/chunk-info/") -> manifest(decode(segs[3]))
            segs.size == 5 && path.startsWith("/api/apk/chunk/") -> chunk(decode(segs[3]), segs[4].toIntOrNull() ?: -1)
            path == "/api/app-info" -> appInfo(req)
            path == "/api/check-update" -> checkUpdate()
            path == "/api/exchange-rates" -> rates()
            else -> null
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun hostOf(req: RecordedRequest) = req.getHeader("Host") ?: "server-one.example"

    private fun list() = synchronized(this) {
        RestRoutes.json {
            put("success", true)
            putJsonArray("apps") {
                apps.values.forEach { a ->
                    addJsonObject {
                        put("id", a.id); put("slug", "app-${a.id}"); put("app_name", a.name)
                        put("description", a.description); put("download_link", a.downloadLink)
                        put("category", a.category)
                        put("icon_url", if (a.icon != null) "https://server-one.example/api/apps/icon/${a.id}" else "")
                    }
                }
            }
        }
    }

    /** AddAppActivity's zip: app_info.json (app_name, description, download_link, category) and icon.png. */
    private fun upload(req: RecordedRequest): MockResponse? {
        val boundary = req.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return null
        var zip: ByteArray? = null
        var category = ""
        MultipartReader(req.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val field = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"] ?: "")?.groupValues?.get(1)
                when (field) {
                    "file" -> zip = part.body.readByteArray()
                    "category" -> category = part.body.readUtf8()
                    else -> part.body.readByteArray()
                }
            }
        }
        val files = HashMap<String, ByteArray>()
        ZipInputStream((zip ?: return null).inputStream()).use { z ->
            while (true) { val e = z.nextEntry ?: break; files[e.name.substringAfterLast('/')] = z.readBytes() }
        }
        val info = files["app_info.json"]?.let { runCatching { Json.parseToJsonElement(it.decodeToString()).jsonObject }.getOrNull() }
            ?: return null
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        if (!user.isAdmin) return RestRoutes.json(403) { put("success", false) }
        fun s(k: String) = info[k]?.jsonPrimitive?.contentOrNull ?: ""
        val app = synchronized(this) {
            StoredApp((++counter).toString(), s("app_name"), s("description"), s("download_link"),
                s("category").ifEmpty { category }, files["icon.png"]).also { apps[it.id] = it }
        }
        return RestRoutes.json { put("success", true); put("id", app.id) }
    }

    private fun manifest(name: String): MockResponse {
        val bytes = synchronized(this) { apks[name] } ?: return RestRoutes.notFound()
        val pieces = bytes.indices.step(CHUNK_SIZE).map { bytes.copyOfRange(it, minOf(it + CHUNK_SIZE, bytes.size)) }
        return RestRoutes.json {
            put("fileName", name); put("totalSize", bytes.size.toLong()); put("chunkSize", CHUNK_SIZE.toLong())
            put("totalChunks", pieces.size); put("fullSha256", hex("SHA-256", bytes))
            putJsonArray("chunks") {
                pieces.forEachIndexed { i, p -> addJsonObject { put("index", i); put("sha1", hex("SHA-1", p)); put("size", p.size.toLong()) } }
            }
        }
    }

    private fun chunk(name: String, idx: Int): MockResponse {
        val bytes = synchronized(this) { apks[name] } ?: return RestRoutes.notFound()
        val start = idx.toLong() * CHUNK_SIZE
        if (idx < 0 || start >= bytes.size) return RestRoutes.notFound()
        val piece = bytes.copyOfRange(start.toInt(), minOf(start.toInt() + CHUNK_SIZE, bytes.size))
        return MockResponse().setHeader("Content-Type", "application/octet-stream")
            .setHeader("X-Chunk-SHA1", hex("SHA-1", piece)).setBody(Buffer().write(piece))
    }

    private fun appInfo(req: RecordedRequest) = synchronized(this) {
        RestRoutes.json {
            putJsonObject("appInfo") {
                put("name", appName)
                put("currentVersion", releases.lastOrNull()?.version ?: "")
                putJsonArray("releasedFiles") {
                    releases.asReversed().forEach { r ->
                        addJsonObject {
                            put("fileName", r.fileName); put("version", r.version)
                            putJsonObject("releaseDate") { put("fa", "۱۴۰۵/۰۹/۲۵"); put("en", "2026-12-16"); put("ar", "") }
                            put("releaseTime", "10:00")
                            put("fileSize", "${(apks[r.fileName]?.size ?: 0) / 1024} KB")
                            put("downloadUrl", "https://${hostOf(req)}/apk/files/${r.fileName}")
                            put("requiredAndroidVersion", "8.0")
                            putJsonObject("changeLog") { putJsonArray("fa") { r.changeLog.forEach { add(kotlinx.serialization.json.JsonPrimitive(it)) } } }
                            put("isForceUpdate", r.force)
                        }
                    }
                }
            }
        }
    }

    private fun checkUpdate() = synchronized(this) {
        val last = releases.lastOrNull()
        RestRoutes.json { put("version", last?.version ?: ""); put("force_update", last?.force ?: false) }
    }

    private fun rates() = synchronized(this) {
        RestRoutes.json {
            put("updated_at", "به\u200cروزرسانی: ${System.currentTimeMillis() / 1000}")
            putJsonArray("currencies") { currencies.forEach { c -> addJsonObject { put("name", c.name); put("buy", c.buy); put("sell", c.sell) } } }
            putJsonArray("gold") { gold.forEach { g -> addJsonObject { put("name", g.name); put("toman", g.toman); put("dollar", g.dollar) } } }
        }
    }

    private fun hex(alg: String, b: ByteArray) = MessageDigest.getInstance(alg).digest(b).joinToString("") { "%02x".format(it) }
}

// ── seed helpers for tests (what an admin panel would do) ──

/** Stores an APK's bytes, served whole at /apk/files/<name> and in chunks. */
fun StandInServer.putApk(name: String, bytes: ByteArray) { synchronized(AppsRoutes) { AppsRoutes.apks[name] = bytes } }

/** Publishes a release of the app over a stored APK; the newest answers /api/check-update. */
fun StandInServer.publishRelease(version: String, fileName: String, force: Boolean, changeLog: List<String> = emptyList()) {
    synchronized(AppsRoutes) { AppsRoutes.releases += StoredRelease(version, fileName, force, changeLog) }
}

/** Lists an app in the store (as an admin's upload would). */
fun StandInServer.addApp(name: String, description: String, downloadLink: String, category: String = "عمومی"): String =
    synchronized(AppsRoutes) {
        val id = "seed-${AppsRoutes.apps.size + 1}-${System.nanoTime()}"
        AppsRoutes.apps[id] = StoredApp(id, name, description, downloadLink, category, null); id
    }

/** The names of the apps now listed. */
fun StandInServer.appNames(): List<String> = synchronized(AppsRoutes) { AppsRoutes.apps.values.map { it.name } }

/** Sets the sell price of a listed currency (what the rate feed would do). */
fun StandInServer.setCurrencySell(name: String, sell: Long) {
    synchronized(AppsRoutes) {
        AppsRoutes.currencies = AppsRoutes.currencies.map { if (it.name == name) CurrencyRow(it.name, it.buy, sell) else it }
    }
}

/** Empties the app store's apps, APKs and releases. */
fun StandInServer.clearApps() {
    synchronized(AppsRoutes) { AppsRoutes.apps.clear(); AppsRoutes.apks.clear(); AppsRoutes.releases.clear() }
}
