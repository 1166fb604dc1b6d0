// Stand-in for the app's back-end server, used by the tests and the start command: the in-app
// browser's area. Mini-apps (/api/mini-apps: data[] with title_fa, title_en, icon, description,
// url, category, requires_login, is_official, powered_by, sso_client) and businesses with menus
// (/api/menus/discover: data[] of {category, label, count, restaurants[]}; /api/menus/search?q=:
// data[] matched on title, English title or slug) are kept in memory; each menu's page
// (/menu/<category>/<slug or ad id>) and each mini-app's page are served as HTML built from the
// stored item; stored files are served under /files/<name> with Range support (206 +
// Content-Range), as the download manager probes and resumes them.
package stubs.server

import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

internal class StoredMiniApp(val titleFa: String, val titleEn: String, val url: String, val description: String)
internal class StoredMenuBusiness(
    val adId: String, val title: String, val titleEn: String, val category: String,
    val label: String, val slug: String, val menuCount: Int, val itemCount: Int,
)
internal class StoredFile(val bytes: ByteArray, val bytesPerSecond: Long)

internal object BrowserRoutes {
    private val miniApps = ArrayList<StoredMiniApp>()
    private val businesses = ArrayList<StoredMenuBusiness>()
    private val files = HashMap<String, StoredFile>()

    /** Seed: a mini-app as the admin panel registers it; [url] is a server path such as "/apps/x". */
    fun addMiniApp(titleFa: String, titleEn: String, url: String, description: String = "") =
        synchronized(this) { miniApps.add(StoredMiniApp(titleFa, titleEn, url, description)) }

    /** Seed: a business with a published menu. */
    fun addMenuBusiness(title: String, titleEn: String, category: String, label: String, slug: String,
                        menuCount: Int = 1, itemCount: Int = 0): String = synchronized(this) {
        val id = (businesses.size + 1).toString()
        businesses.add(StoredMenuBusiness(id, title, titleEn, category, label, slug, menuCount, itemCount))
        id
    }

    /** Seed: a file offered for download at /files/<name>; [bytesPerSecond] > 0 sends it slowly. */
    fun addFile(name: String, bytes: ByteArray, bytesPerSecond: Long = 0) =
        synchronized(this) { files[name] = StoredFile(bytes, bytesPerSecond) }

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val path = url.encodedPath
        val segs = url.pathSegments
        return when {
            path == "/api/mini-apps" -> synchronized(this) {
                RestRoutes.json {
                    put("success", true)
                    putJsonArray("data") {
                        miniApps.forEach { a ->
                            addJsonObject {
                                put("title_fa", a.titleFa); put("title_en", a.titleEn); put("icon", "")
                                put("description", a.description); put("url", a.url); put("category", "")
                                put("requires_login", false); put("is_official", true)
                                put("powered_by", ""); put("sso_client", "")
                            }
                        }
                    }
                }
            }
            path == "/api/menus/discover" -> synchronized(this) {
                RestRoutes.json {
                    put("success", true)
                    putJsonArray("data") {
                        businesses.groupBy { it.category }.forEach { (cat, list) ->
                            addJsonObject {
                                put("category", cat); put("category_slug", cat)
                                put("label", list.first().label); put("count", list.size)
                                putJsonArray("restaurants") { list.forEach { addJsonObject { business(it) } } }
                            }
                        }
                    }
                }
            }
            path == "/api/menus/search" -> synchronized(this) {
                val q = url.queryParameter("q")?.trim().orEmpty()
                RestRoutes.json {
                    put("success", true)
                    putJsonArray("data") {
                        if (q.isNotEmpty()) businesses.filter {
                            it.title.contains(q, true) || it.titleEn.contains(q, true) || it.slug.contains(q, true)
                        }.forEach { addJsonObject { business(it) } }
                    }
                }
            }
            segs.size == 3 && segs[0] == "menu" -> synchronized(this) {
                businesses.firstOrNull { it.category == segs[1] && (it.slug == segs[2] || it.adId == segs[2]) }
                    ?.let { html(it.title, "منوی ${it.title}") } ?: RestRoutes.notFound()
            }
            segs.size == 2 && segs[0] == "files" -> synchronized(this) { files[segs[1]] }?.let { fileResponse(req, it) }
                ?: RestRoutes.notFound()
            else -> synchronized(this) { miniApps.firstOrNull { it.url == path } }
                ?.let { html(it.titleFa, it.description) }
        }
    }

    private fun kotlinx.serialization.json.JsonObjectBuilder.business(b: StoredMenuBusiness) {
        put("ad_id", b.adId); put("ad_title", b.title); put("ad_title_en", b.titleEn); put("ad_logo", "")
        put("ad_category_slug", b.category); put("slug", b.slug)
        put("menu_count", b.menuCount); put("item_count", b.itemCount); put("menu_cover", "")
    }

    private fun html(title: String, body: String) = MockResponse()
        .setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><div class=\"top-app-bar\"><h1>$title</h1></div><p>$body</p></body></html>")

    /** Whole file, or from "Range: bytes=a-" / "bytes=a-b" with 206 and Content-Range. */
    fun fileResponse(req: RecordedRequest, f: StoredFile): MockResponse {
        val size = f.bytes.size
        val range = req.getHeader("Range")?.removePrefix("bytes=")?.split("-")
        val start = range?.getOrNull(0)?.toIntOrNull()
        val resp = MockResponse().setHeader("Content-Type", "application/octet-stream")
        if (start == null) {
            resp.setResponseCode(200).setBody(Buffer().write(f.bytes))
        } else {
            if (start >= size) return MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */$size")
            val end = (range.getOrNull(1)?.toIntOrNull() ?: (size - 1)).coerceAtMost(size - 1)
            resp.setResponseCode(206).setHeader("Content-Range", "bytes $start-$end/$size")
                .setBody(Buffer().write(f.bytes, start, end - start + 1))
        }
        if (f.bytesPerSecond > 0) resp.throttleBody(f.bytesPerSecond / 10, 100, TimeUnit.MILLISECONDS)
        return resp
    }
}
