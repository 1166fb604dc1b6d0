// Stand-in for the app's back-end server, used by the tests and the start command: the news
// routes. An admin's news zip (info.json, image.jpg, avatar.jpg, built by SaveNews) arrives at
// /upload with its category, is unpacked into an in-memory store under
// Dubai/<Category>/<name>/<name>.zip, listed by /api/news (paged, per category), rendered as the
// article page /news/<category>/<slug> (or /news/id/<file_id>) that NewsDetailActivity scrapes,
// its image served at /Dubai/<Category>/<name>/image.jpg, and removed by /delete_file or
// DELETE /api/news/<file_id>.
package stubs.server

import java.net.URLDecoder
import java.util.zip.ZipInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class StoredNews(
    val category: String,
    val name: String,
    val info: JsonObject,
    val files: Map<String, ByteArray>,
    val order: Long,
) {
    var views = 0
    val fileId get() = "Dubai/$category/$name/$name.zip"
    fun str(key: String) = info[key]?.jsonPrimitive?.contentOrNull ?: ""
}

internal object NewsRoutes {
    private val items = LinkedHashMap<String, StoredNews>()
    private var counter = 0L

    /** The Persian label the server gives each category key (the filter sheet's twelve). */
    private val categoryNames = mapOf(
        "newsgeneral" to "عمومی", "newseconomic" to "اقتصادی", "newspolitical" to "سیاسی",
        "newssports" to "ورزشی", "newscultural" to "فرهنگی", "newssocial" to "اجتماعی",
        "newstechnology" to "فناوری", "newsinternational" to "بین‌المللی", "newsrealestate" to "املاک",
        "newsrecreation" to "تفریحی", "newsaccommodation" to "اقامتی", "newscommercial" to "تجاری",
    )

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val segs = url.pathSegments
        val method = req.method ?: "GET"
        return when {
            url.encodedPath == "/api/news" && method == "GET" ->
                list(url.queryParameter("category") ?: "newsgeneral",
                    url.queryParameter("page")?.toIntOrNull() ?: 1,
                    url.queryParameter("limit")?.toIntOrNull() ?: 10)
            segs.size > 2 && segs[0] == "api" && segs[1] == "news" && method == "DELETE" ->
                delete(segs.drop(2).joinToString("/"))
            url.encodedPath == "/upload" && method == "POST" -> upload(req)
            url.encodedPath == "/delete_file" && method == "POST" -> deleteFile(req)
            segs.size >= 3 && segs[0] == "news" && segs[1] == "id" ->
                page(synchronized(this) { items[segs.drop(2).joinToString("/")] })
            segs.size == 3 && segs[0] == "news" ->
                page(synchronized(this) { items.values.firstOrNull { it.category.equals(segs[1], true) && it.name == segs[2] } })
            segs.size == 4 && segs[0] == "Dubai" && segs[1].startsWith("News") ->
                RestRoutes.file(synchronized(this) { items["Dubai/${segs[1]}/${segs[2]}/${segs[2]}.zip"]?.files?.get(segs[3]) })
            else -> null
        }
    }

    // NewsViewModel.fetchNews reads items[{file_id,slug,title,short_description,image,image_alt,category,
    // category_name,date,weekDay,view_count}] and hasMore.
    private fun list(category: String, page: Int, limit: Int): MockResponse {
        val all = synchronized(this) {
            items.values.filter { it.category.equals(category, true) }.sortedByDescending { it.order }
        }
        val from = ((page - 1) * limit).coerceAtLeast(0)
        val slice = all.drop(from).take(limit)
        return RestRoutes.json {
            put("success", true)
            put("page", page)
            put("total", all.size)
            put("hasMore", from + slice.size < all.size)
            putJsonArray("items") {
                slice.forEach { n ->
                    add(buildJsonObject {
                        put("file_id", n.fileId)
                        put("slug", n.name)
                        put("title", n.str("title"))
                        put("short_description", n.str("content").let { if (it.length > 100) it.take(100) + "…" else it })
                        put("image", if ("image.jpg" in n.files) "/Dubai/${n.category}/${n.name}/image.jpg" else "")
                        put("image_alt", n.str("title"))
                        put("category", n.category)
                        put("category_name", categoryNames[n.category.lowercase()] ?: "")
                        put("date", n.str("date"))
                        put("weekDay", n.str("weekDay"))
                        put("view_count", n.views)
                    })
                }
            }
        }
    }

    // SaveNews posts multipart file=<name>.zip and category=<NewsX>; only news categories are ours.
    private fun upload(req: RecordedRequest): MockResponse? {
        val boundary = req.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return null
        var category: String? = null
        var fileName: String? = null
        var zip: ByteArray? = null
        MultipartReader(req.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val field = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                when (field) {
                    "category" -> category = part.body.readUtf8()
                    "file" -> {
                        fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                        zip = part.body.readByteArray()
                    }
                    else -> part.body.readByteArray()
                }
            }
        }
        val cat = category ?: return null
        if (!cat.startsWith("News")) return null
        val name = fileName?.removeSuffix(".zip") ?: return RestRoutes.json(400) { put("success", false); put("message", "فایل ارسال نشد") }
        val files = unzip(zip ?: ByteArray(0))
        val info = files["info.json"]?.let { runCatching { Json.parseToJsonElement(it.decodeToString()).jsonObject }.getOrNull() }
            ?: return RestRoutes.json(400) { put("success", false); put("message", "info.json یافت نشد") }
        val stored = synchronized(this) {
            StoredNews(cat, name, info, files + ("$name.zip" to zip!!), ++counter).also { items[it.fileId] = it }
        }
        return RestRoutes.json { put("success", true); put("file_path", stored.fileId) }
    }

    // SaveNews posts the form field file_path=<Category>/<name>/<name>.zip before re-uploading an edit.
    private fun deleteFile(req: RecordedRequest): MockResponse? {
        val form = req.body.clone().readUtf8().split('&').associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val path = form["file_path"] ?: return null
        if (!path.startsWith("News")) return null
        val removed = synchronized(this) { items.remove("Dubai/$path") }
        return if (removed == null) RestRoutes.notFound() else RestRoutes.json { put("success", true) }
    }

    // NewsCard's delete: DELETE /api/news/<file_id>; NewsViewModel only reads the status.
    private fun delete(fileId: String): MockResponse {
        val removed = synchronized(this) { items.remove(fileId) }
        return if (removed == null) RestRoutes.notFound() else RestRoutes.json { put("success", true) }
    }

    // The article page NewsDetailActivity scrapes: the text in div.article-content (one <p> per line)
    // and the source as the link whose text is "مشاهده منبع". Each visit counts one view.
    private fun page(n: StoredNews?): MockResponse {
        if (n == null) return MockResponse().setResponseCode(404)
            .setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body><h1>404</h1></body></html>")
        val views = synchronized(this) { ++n.views }
        val paragraphs = n.str("content").lines().filter { it.isNotBlank() }.joinToString("") { "<p>${esc(it)}</p>" }
        val source = n.str("source")
        val html = buildString {
            append("<!DOCTYPE html>\n<html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\"><title>")
            append(esc(n.str("title"))).append("</title></head>\n<body>\n<article>\n")
            append("<h1>").append(esc(n.str("title"))).append("</h1>\n")
            append("<div class=\"meta\">").append(esc(n.str("weekDay"))).append(" - ").append(esc(n.str("date")))
            append(" · ").append(views).append(" بازدید</div>\n")
            append("<div class=\"article-content\">").append(paragraphs).append("</div>\n")
            if (source.isNotEmpty()) {
                append("<div class=\"source\"><a href=\"").append(esc(source)).append("\" target=\"_blank\">مشاهده منبع</a></div>\n")
            }
            append("</article>\n</body></html>\n")
        }
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun unzip(bytes: ByteArray): Map<String, ByteArray> {
        val out = LinkedHashMap<String, ByteArray>()
        ZipInputStream(bytes.inputStream()).use { zin ->
            while (true) {
                val e = zin.nextEntry ?: break
                if (!e.isDirectory) out[e.name.substringAfterLast('/')] = zin.readBytes()
            }
        }
        return out
    }

    fun add(category: String, name: String, info: JsonObject): String = synchronized(this) {
        StoredNews(category, name, info, emptyMap(), ++counter).also { items[it.fileId] = it }.fileId
    }

    fun titles(): List<String> = synchronized(this) { items.values.map { it.str("title") } }

    fun clear() = synchronized(this) { items.clear() }
}

/**
 * Publishes a news item in [category] (e.g. "NewsSports") as an admin's upload would leave it, for
 * tests whose job starts with news already listed; returns its file_id.
 */
fun StandInServer.addNews(category: String, title: String, content: String, source: String): String =
    NewsRoutes.add(category, "seed_${title.hashCode().toUInt()}", buildJsonObject {
        put("title", title); put("content", content); put("source", source)
        put("date", "۱۴۰۳-۰۱-۰۱"); put("weekDay", "چهارشنبه"); put("category", category)
    })

/** Titles of the stored news items. */
fun StandInServer.newsTitles(): List<String> = NewsRoutes.titles()

/** Empties the news store (it outlives StandInServer.shutdown). */
fun StandInServer.clearNews() = NewsRoutes.clear()
