// Stand-in for the app's back-end server, used by the tests and the start command: the Directory's
// routes (category grids and ad listings). Banner images of the grids (/Dubai/image/<file>), the
// category list (/api/categories), the Go API's ads/businesses of a category
// (/api/businesses/category/<c>, their images /image/<adId>/<file>, DELETE /api/my-ads/<id> by the
// ad's owner), and the legacy archives (get_<cat>_files listing, /download_file?path=, and
// /delete_location), all on the in-memory store below.
package stubs.server

import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** An ad of the Go API: its fields as TafrihatViewModel.parseGoAPIResponse and the business list read them. */
class DirectoryAd(
    val id: String,
    val category: String,
    val name: String,
    val description: String,
    val ownerMobile: String,
    val images: Map<String, ByteArray>,
    val mobile: String = "",
    val address: String = "",
)

/** A legacy ad: the archives stored under its paths (data, images, video). */
class LegacyAd(val category: String, val dataPath: String, val date: String, val paths: List<String>)

internal object DirectoryRoutes {
    val images = mutableMapOf<String, ByteArray>()          // /Dubai/image/<file>
    val served = mutableListOf<String>()                    // paths of images handed out
    val categories = mutableListOf<Pair<String, String>>()  // slug to name_fa
    val ads = mutableListOf<DirectoryAd>()
    val legacy = mutableListOf<LegacyAd>()
    val files = mutableMapOf<String, ByteArray>()           // legacy archives by normalised path
    var nextId = 1

    fun clear() = synchronized(this) {
        images.clear(); served.clear(); categories.clear(); ads.clear(); legacy.clear(); files.clear()
    }

    /** Backslashes as slashes, no leading slash: the form the archives are stored under. */
    fun norm(path: String) = path.replace("\\", "/").trimStart('/')

    fun handle(req: RecordedRequest): MockResponse? = synchronized(this) {
        val url = req.requestUrl ?: return null
        val path = URLDecoder.decode(url.encodedPath, "UTF-8")
        val seg = url.pathSegments
        val method = req.method ?: "GET"
        when {
            path.startsWith("/Dubai/image/") && seg.size == 3 -> {
                val bytes = images[seg[2]] ?: return null
                served += path
                RestRoutes.file(bytes)
            }
            path == "/api/categories" -> RestRoutes.json {
                put("success", true)
                putJsonArray("categories") {
                    categories.forEach { (slug, name) -> add(buildJsonObject { put("slug", slug); put("name_fa", name) }) }
                }
            }
            path.contains("/api/businesses/category/") && method == "GET" ->
                businesses(seg.last(), url.queryParameter("page")?.toIntOrNull() ?: 1,
                    url.queryParameter("limit")?.toIntOrNull() ?: 20)
            path.startsWith("/image/") && seg.size == 3 -> {
                val bytes = ads.firstOrNull { it.id == seg[1] }?.images?.get(seg[2]) ?: return null
                served += path
                RestRoutes.file(bytes)
            }
            path.startsWith("/api/my-ads/") && method == "DELETE" -> {
                val ad = ads.firstOrNull { it.id == seg.last() } ?: return null
                val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
                if (ad.ownerMobile.takeLast(10) != user.mobile.takeLast(10) && user.role != "admin") {
                    return RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
                }
                ads.remove(ad)
                RestRoutes.json { put("success", true) }
            }
            path.startsWith("/api/get_") && path.endsWith("_files") -> {
                val cat = path.removePrefix("/api/get_").removeSuffix("_files")
                RestRoutes.json {
                    putJsonArray("subfolders") {
                        add(buildJsonObject {
                            put("name", cat)
                            putJsonArray("files") {
                                legacy.filter { it.category == cat }.forEach { ad ->
                                    add(buildJsonObject { put("download_link", ad.dataPath); put("date", ad.date) })
                                }
                            }
                        })
                    }
                }
            }
            path == "/api/download_file" -> files[norm(url.queryParameter("path") ?: "")]?.let { RestRoutes.file(it) }
            path == "/delete_location" && method == "POST" -> deleteLocation(MapRoutes.peekBody(req))
            else -> null
        }
    }

    private fun businesses(category: String, page: Int, limit: Int) = RestRoutes.json {
        val list = ads.filter { it.category == category }.drop((page - 1).coerceAtLeast(0) * limit).take(limit)
        put("success", true)
        putJsonArray("data") {
            list.forEach { ad ->
                add(buildJsonObject {
                    put("id", ad.id)
                    put("name", ad.name)
                    put("description", ad.description)
                    put("category", ad.category)
                    put("address", ad.address)
                    put("usermobile", ad.ownerMobile)
                    val first = ad.images.keys.firstOrNull()
                    put("cover_image", if (first != null) "/image/${ad.id}/$first" else "")
                    putJsonArray("images") { ad.images.keys.forEach { add(kotlinx.serialization.json.JsonPrimitive("/uploaded-images/$it")) } }
                    putJsonObject("contact") { put("mobile", ad.mobile); put("address", ad.address) }
                    put("is_open", true)
                })
            }
        }
    }

    /** Removes the legacy ad whose data archive is <category>/<userFolder>/<uniqueId>/…. */
    /** Null when no ad matches: the same route also deletes a map place (MapRoutes). */
    private fun deleteLocation(body: JsonObject): MockResponse? {
        fun s(k: String) = body[k]?.jsonPrimitive?.contentOrNull ?: ""
        val prefix = "Dubai/${s("category")}/${s("userFolder")}/${s("uniqueId")}/"
        val ad = legacy.firstOrNull { norm(it.dataPath).startsWith(prefix) } ?: return null
        legacy.remove(ad)
        ad.paths.forEach { files.remove(it) }
        return RestRoutes.json { put("success", true) }
    }

    fun zip(entries: Map<String, ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z -> entries.forEach { (n, b) -> z.putNextEntry(ZipEntry(n)); z.write(b); z.closeEntry() } }
        return out.toByteArray()
    }
}

// ── seed helpers: what the admin panel or another user would have put on the server ──────────

/** Publishes a grid banner served at /Dubai/image/<file>. */
fun StandInServer.putDirectoryImage(file: String, bytes: ByteArray) =
    synchronized(DirectoryRoutes) { DirectoryRoutes.images[file] = bytes }

/** The /Dubai/image and /image paths the stand-in has served so far. */
fun StandInServer.directoryImagesServed(): List<String> = synchronized(DirectoryRoutes) { DirectoryRoutes.served.toList() }

/** A category of the admin's list, answered by /api/categories. */
fun StandInServer.addCategory(slug: String, nameFa: String) =
    synchronized(DirectoryRoutes) { DirectoryRoutes.categories += slug to nameFa }

/** An ad posted to the Go API by [ownerMobile]; returns its 24-hex id. */
fun StandInServer.addGoAd(
    category: String, name: String, description: String, ownerMobile: String,
    images: Map<String, ByteArray> = emptyMap(), mobile: String = "", address: String = "",
): String = synchronized(DirectoryRoutes) {
    val id = "%024x".format(DirectoryRoutes.nextId++)
    DirectoryRoutes.ads += DirectoryAd(id, category, name, description, ownerMobile, images, mobile, address)
    id
}

fun StandInServer.goAdIds(): List<String> = synchronized(DirectoryRoutes) { DirectoryRoutes.ads.map { it.id } }

/**
 * A legacy ad of [category] posted by [mobile]: data.json (with [data]'s fields), cover and
 * images in Dubai\<category>\<mobile>_<folder>\<uniqueId>\…_data.zip, the images archive beside
 * it, and the video archive under the path the edit action asks for. Returns the data path.
 */
fun StandInServer.addLegacyAd(
    category: String, mobile: String, folder: String, uniqueId: String, data: JsonObject,
    images: Map<String, ByteArray>, video: ByteArray? = null, date: String = "2024-01-01 10:00:00",
): String = synchronized(DirectoryRoutes) {
    val stem = "${mobile}_${folder}_$uniqueId"
    val dir = "Dubai\\$category\\${mobile}_$folder\\$uniqueId\\"
    val dataPath = "$dir${stem}_data.zip"
    val imagesPath = "$dir${stem}_images.zip"
    val videoPath = "$category/${mobile}_$folder/$uniqueId/${stem}_${category}_video.zip"
    val f = DirectoryRoutes.files
    f[DirectoryRoutes.norm(dataPath)] = DirectoryRoutes.zip(images + ("data.json" to data.toString().toByteArray()))
    f[DirectoryRoutes.norm(imagesPath)] = DirectoryRoutes.zip(images)
    if (video != null) f[videoPath] = DirectoryRoutes.zip(mapOf("video.mp4" to video))
    DirectoryRoutes.legacy += LegacyAd(category, dataPath, date,
        listOf(DirectoryRoutes.norm(dataPath), DirectoryRoutes.norm(imagesPath), videoPath))
    dataPath
}

/** Empties the Directory's store (tests call it when they stop the stand-in). */
fun StandInServer.clearDirectory() = DirectoryRoutes.clear()

fun StandInServer.legacyAdCount(category: String): Int =
    synchronized(DirectoryRoutes) { DirectoryRoutes.legacy.count { it.category == category } }
