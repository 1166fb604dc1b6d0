// Stand-in for the app's back-end server, used by the tests and the start command: the classified
// ads' routes. The wizard's file uploads (/go_upload_file, multipart, by the signed-in user) and
// its save (/go_add_location: a new ad, or the update of the user's ad with the same uniqueId)
// and the user's own ads (GET /api/my-ads; DELETE is the Directory's)
// go into the Directory's store (DirectoryRoutes.ads), so a saved ad is listed by its category;
// the builders list (/Dubai/ClassifiedAd/builders_list.txt) and the districts list
// (/Dubai/ClassifiedAd/Last City District.txt) are served from the texts set here.
// Download all my ads: POST /get_user_advertisements (form username, mobile) lists the user's
// legacy ads of the Directory's store by category, each with its archives (name, path, type
// data/images/video), which /api/download_file (the Directory's), /api/download_images and
// /api/download_video serve.
package stubs.server

import java.net.URLDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.putJsonArray
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object AdRoutes {
    /** Files uploaded for an ad (by uniqueId), name to bytes, with their type. */
    val uploads = mutableMapOf<String, MutableMap<String, Pair<String, ByteArray>>>()
    /** The ad fields as last saved, by uniqueId. */
    val saved = mutableMapOf<String, JsonObject>()
    var builders: String? = null
    var districts: String? = null

    fun clear() = synchronized(this) { uploads.clear(); saved.clear(); builders = null; districts = null }

    fun handle(req: RecordedRequest): MockResponse? = synchronized(this) {
        val url = req.requestUrl ?: return null
        val path = URLDecoder.decode(url.encodedPath, "UTF-8")
        val method = req.method ?: "GET"
        when {
            path == "/Dubai/ClassifiedAd/builders_list.txt" -> builders?.let { RestRoutes.file(it.toByteArray()) } ?: RestRoutes.notFound()
            path == "/Dubai/ClassifiedAd/Last City District.txt" -> districts?.let { RestRoutes.file(it.toByteArray()) } ?: RestRoutes.notFound()
            path == "/go_upload_file" && method == "POST" -> upload(req)
            path == "/go_add_location" && method == "POST" -> addLocation(req)
            path == "/api/my-ads" && method == "GET" -> myAds(req)
            path == "/get_user_advertisements" && method == "POST" -> userAdvertisements(req)
            path == "/api/download_images" || path == "/api/download_video" -> synchronized(DirectoryRoutes) {
                RestRoutes.file(DirectoryRoutes.files[DirectoryRoutes.norm(url.queryParameter("path") ?: "")])
            }
            else -> null
        }
    }

    private fun upload(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val boundary = req.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return RestRoutes.json(400) { put("success", false) }
        val fields = mutableMapOf<String, String>()
        var bytes: ByteArray? = null
        MultipartReader(req.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
                if (name == "file") bytes = part.body.readByteArray() else fields[name] = part.body.readUtf8()
            }
        }
        val id = fields["uniqueId"].orEmpty()
        val file = fields["fileName"].orEmpty()
        if (id.isEmpty() || file.isEmpty() || bytes == null) return RestRoutes.json(400) { put("success", false) }
        uploads.getOrPut(id) { mutableMapOf() }[file] = fields["fileType"].orEmpty() to bytes!!
        return RestRoutes.json { put("success", true); put("fileName", file) }
    }

    /** The signed-in user's ads still in the store, with the fields as saved, their image paths and whether a video came. */
    private fun myAds(req: RecordedRequest): MockResponse {
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val mine = synchronized(DirectoryRoutes) { DirectoryRoutes.ads.filter { it.ownerMobile.takeLast(10) == user.mobile.takeLast(10) } }
        return RestRoutes.json {
            put("success", true)
            put("data", kotlinx.serialization.json.JsonArray(mine.map { ad ->
                val fields = saved[ad.id] ?: kotlinx.serialization.json.buildJsonObject {
                    put("uniqueId", ad.id); put("title", ad.name); put("description", ad.description); put("category", ad.category)
                    put("contact", kotlinx.serialization.json.buildJsonObject { put("mobile", ad.mobile); put("address", ad.address) })
                }
                JsonObject(fields + mapOf(
                    "images" to kotlinx.serialization.json.JsonArray(ad.images.keys.map { kotlinx.serialization.json.JsonPrimitive("/image/${ad.id}/$it") }),
                    "hasVideo" to kotlinx.serialization.json.JsonPrimitive(uploads[ad.id]?.values?.any { it.first == "video" } == true),
                ))
            }))
        }
    }

    /** The legacy ads stored under the form's mobile (<category>/<mobile>_<folder>/<uniqueId>/…), grouped by category. */
    private fun userAdvertisements(req: RecordedRequest): MockResponse {
        val mobile = "http://form/?${req.body.clone().readUtf8()}".toHttpUrl().queryParameter("mobile").orEmpty()
        if (mobile.isEmpty()) return RestRoutes.json(400) { put("success", false) }
        val mine = synchronized(DirectoryRoutes) {
            DirectoryRoutes.legacy.filter { DirectoryRoutes.norm(it.dataPath).split('/').getOrNull(2)?.startsWith("${mobile}_") == true }
        }
        return RestRoutes.json {
            put("success", true)
            putJsonArray("categories") {
                mine.groupBy { it.category }.forEach { (category, ads) ->
                    addJsonObject {
                        put("name", category)
                        putJsonArray("advertisements") {
                            ads.forEach { ad ->
                                addJsonObject {
                                    putJsonArray("files") {
                                        ad.paths.forEach { p ->
                                            val name = p.substringAfterLast('/')
                                            addJsonObject {
                                                put("name", name); put("path", p)
                                                put("type", when { name.endsWith("_images.zip") -> "images"; name.endsWith("_video.zip") -> "video"; else -> "data" })
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun addLocation(req: RecordedRequest): MockResponse {
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val b = RestRoutes.body(req)
        fun s(o: JsonObject?, k: String) = o?.get(k)?.jsonPrimitive?.contentOrNull ?: ""
        val id = s(b, "uniqueId")
        if (id.isEmpty() || s(b, "category").isEmpty()) return RestRoutes.json(400) { put("success", false) }
        val old = DirectoryRoutes.ads.firstOrNull { it.id == id }
        if (old != null && old.ownerMobile.takeLast(10) != user.mobile.takeLast(10)) {
            return RestRoutes.json(403) { put("success", false); put("message", "دسترسی ندارید") }
        }
        val contact = b["contact"]?.jsonObject
        val images = (old?.images ?: emptyMap()) +
            (uploads[id] ?: emptyMap()).filterValues { it.first == "image" }.mapValues { it.value.second }
        synchronized(DirectoryRoutes) {
            DirectoryRoutes.ads.remove(old)
            DirectoryRoutes.ads += DirectoryAd(
                id, s(b, "category"), s(b, "title"), s(b, "description"), user.mobile, images,
                s(contact, "mobile"), s(contact, "address"),
            )
        }
        saved[id] = b
        return RestRoutes.json { put("success", true); put("uniqueId", id) }
    }
}

/** The builders list text served at /Dubai/ClassifiedAd/builders_list.txt. */
fun StandInServer.setBuildersList(text: String) = synchronized(AdRoutes) { AdRoutes.builders = text }

/** The districts list text served at /Dubai/ClassifiedAd/Last City District.txt. */
fun StandInServer.setDistrictsList(text: String) = synchronized(AdRoutes) { AdRoutes.districts = text }

/** The fields of the ad last saved under [uniqueId], as the app sent them. */
fun StandInServer.savedAd(uniqueId: String): JsonObject? = synchronized(AdRoutes) { AdRoutes.saved[uniqueId] }

/** The names of the files uploaded for [uniqueId]. */
fun StandInServer.adUploads(uniqueId: String): Set<String> = synchronized(AdRoutes) { AdRoutes.uploads[uniqueId]?.keys?.toSet() ?: emptySet() }

fun StandInServer.clearAds() = AdRoutes.clear()
