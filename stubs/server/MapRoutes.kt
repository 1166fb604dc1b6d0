// Stand-in for the app's back-end server, used by the tests and the start command: the map's
// routes. The places (/api/map-locations, /add_location, /edit_location,
// /delete_location) live in MapStore; map tiles (/tiles/osm/, /tiles/satellite/) are small
// generated PNG squares; the OSRM-style route service (/routed-car/route/v1/driving/<lon>,<lat>;…,
// which the osmbonuspack stand-in asks at routing.openstreetmap.de) answers a straight polyline
// between the requested points with its real great-circle length and a duration at 40 km/h, and
// "NoRoute" for points farther apart than 2000 km (no road network between them).
package stubs.server

import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Routes requests by path and method and returns null for anything it does not serve, so other
 * route objects can answer; /delete_location also gives null when no place matches, which leaves
 * the request to DirectoryRoutes. Places live in the shared MapStore list and are read and changed
 * only under a lock on MapStore, while generated tiles are cached per colour under a lock on their
 * map. A route reply turns the requested lon,lat points into straight legs, summing their
 * haversine lengths for the distance and dividing by the fixed speed for the duration.
 */
class MapPlace(
    val uniqueId: String,
    var name: String,
    var lat: Double,
    var lng: Double,
    var category: String,
    val source: String,
    val userName: String = "",
    val userMobile: String = "",
    val cover: String = "",
    val logo: String = "",
)

object MapStore {
    fun clear() = synchronized(this) { places.clear() }
    val places = ArrayList<MapPlace>()
}

internal object MapRoutes {
    private const val ROUTE_PREFIX = "/routed-car/route/v1/driving/"

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val path = url.encodedPath
        val post = req.method == "POST"
        return when {
            path == "/api/map-locations" -> list()
            path == "/add_location" && post -> add(RestRoutes.body(req))
            path == "/edit_location" && post -> edit(RestRoutes.body(req))
            path == "/delete_location" && post -> delete(peekBody(req))
            path.startsWith("/tiles/osm/") -> tile(0xEEE8D5)
            path.startsWith("/tiles/satellite/") -> tile(0x2E5E3A)
            path.startsWith(ROUTE_PREFIX) -> route(path.removePrefix(ROUTE_PREFIX))
            else -> null
        }
    }

    /** The request's JSON body, read without using it up (/delete_location is asked of two areas). */
    fun peekBody(req: RecordedRequest): JsonObject = try {
        kotlinx.serialization.json.Json.parseToJsonElement(req.body.clone().readUtf8()).jsonObject
    } catch (e: Exception) {
        JsonObject(emptyMap())
    }

    private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.contentOrNull
    private fun JsonObject.num(key: String) = this[key]?.jsonPrimitive?.doubleOrNull

    private fun list(): MockResponse = synchronized(MapStore) {
        RestRoutes.json {
            putJsonArray("locations") {
                for (p in MapStore.places) addJsonObject {
                    put("uniqueId", p.uniqueId); put("name", p.name); put("lat", p.lat); put("lng", p.lng)
                    put("category", p.category); put("userName", p.userName); put("userMobile", p.userMobile)
                    put("cover", p.cover); put("logo", p.logo)
                }
            }
        }
    }

    private fun add(b: JsonObject): MockResponse {
        val id = b.str("uniqueId")
        val name = b.str("name")
        val lat = b.num("latitude")
        val lng = b.num("longitude")
        if (id.isNullOrEmpty() || name.isNullOrBlank() || lat == null || lng == null)
            return RestRoutes.json(400) { put("success", false); put("message", "اطلاعات ناقص است") }
        synchronized(MapStore) {
            if (MapStore.places.any { it.uniqueId == id })
                return RestRoutes.json(409) { put("success", false); put("message", "شناسه تکراری است") }
            MapStore.places += MapPlace(id, name, lat, lng, b.str("category") ?: "", b.str("source") ?: "")
        }
        return RestRoutes.json { put("success", true); put("uniqueId", id) }
    }

    private fun edit(b: JsonObject): MockResponse {
        val id = b.str("uniqueId") ?: ""
        val data = b["updateData"]?.jsonObject ?: JsonObject(emptyMap())
        synchronized(MapStore) {
            val p = MapStore.places.firstOrNull { it.uniqueId == id } ?: return RestRoutes.notFound()
            data.str("name")?.let { p.name = it }
            data.num("latitude")?.let { p.lat = it }
            data.num("longitude")?.let { p.lng = it }
            (b.str("newCategory") ?: data.str("category"))?.let { p.category = it }
        }
        return RestRoutes.json { put("success", true) }
    }

    /** Null when no place has the id: the same route also deletes a Directory ad (DirectoryRoutes). */
    private fun delete(b: JsonObject): MockResponse? {
        val id = b.str("uniqueId") ?: ""
        val removed = synchronized(MapStore) { MapStore.places.removeAll { it.uniqueId == id } }
        return if (removed) RestRoutes.json { put("success", true) } else null
    }

    // ── tiles ────────────────────────────────────────────────────────────────

    private val tiles = HashMap<Int, ByteArray>()

    private fun tile(rgb: Int): MockResponse {
        val png = synchronized(tiles) { tiles.getOrPut(rgb) { solidPng(256, rgb) } }
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
    }

    /** A [size]×[size] PNG of one colour (8-bit RGB, no filter). */
    fun solidPng(size: Int, rgb: Int): ByteArray {
        val raw = ByteArray(size * (1 + 3 * size))
        for (y in 0 until size) for (x in 0 until size) {
            val i = y * (1 + 3 * size) + 1 + 3 * x
            raw[i] = (rgb shr 16).toByte(); raw[i + 1] = (rgb shr 8).toByte(); raw[i + 2] = rgb.toByte()
        }
        val deflater = Deflater().apply { setInput(raw); finish() }
        val z = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
        fun chunk(type: String, data: ByteArray) {
            fun int(v: Int) = out.write(byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte()))
            int(data.size)
            val td = type.toByteArray() + data
            out.write(td)
            int(CRC32().apply { update(td) }.value.toInt())
        }
        chunk("IHDR", byteArrayOf(0, 0, (size shr 8).toByte(), size.toByte(), 0, 0, (size shr 8).toByte(), size.toByte(), 8, 2, 0, 0, 0))
        chunk("IDAT", z.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    // ── route service ────────────────────────────────────────────────────────

    private const val MAX_ROUTE_M = 2_000_000.0
    private const val SPEED_MPS = 40_000.0 / 3600.0

    private fun route(coords: String): MockResponse {
        val points = coords.split(";").map { p ->
            val (lon, lat) = p.split(",").map { it.toDoubleOrNull() ?: return invalid() }.let { it[0] to it.getOrElse(1) { return invalid() } }
            lat to lon
        }
        if (points.size < 2) return invalid()
        // Each leg is a straight line, sampled every ~100 m so the polyline has real points.
        val line = ArrayList<Pair<Double, Double>>()
        var distance = 0.0
        for (i in 0 until points.size - 1) {
            val (a, b) = points[i] to points[i + 1]
            val d = haversine(a, b)
            distance += d
            val steps = (d / 100).toInt().coerceIn(1, 500)
            for (s in 0 until steps) line += (a.first + (b.first - a.first) * s / steps) to (a.second + (b.second - a.second) * s / steps)
        }
        line += points.last()
        if (distance > MAX_ROUTE_M)
            return RestRoutes.json(400) { put("code", "NoRoute"); put("message", "Impossible route between points") }
        return RestRoutes.json {
            put("code", "Ok")
            putJsonArray("routes") {
                addJsonObject {
                    put("distance", distance)
                    put("duration", distance / SPEED_MPS)
                    putJsonObject("geometry") {
                        put("type", "LineString")
                        // Coordinates always come back as a GeoJSON LineString of [lon, lat]
                        // pairs, whatever the query asks for, whereas OSRM sends an encoded
                        // polyline unless geometries=geojson is requested.
                        putJsonArray("coordinates") { for ((lat, lon) in line) addJsonArray { add(lon); add(lat) } }
                    }
                }
            }
            putJsonArray("waypoints") { for ((lat, lon) in points) addJsonObject { putJsonArray("location") { add(lon); add(lat) } } }
        }
    }

    private fun invalid() = RestRoutes.json(400) { put("code", "InvalidQuery"); put("message", "Query string malformed") }

    private fun haversine(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val r = 6_371_000.0
        val dLat = Math.toRadians(b.first - a.first)
        val dLon = Math.toRadians(b.second - a.second)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(a.first)) * cos(Math.toRadians(b.first)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * r * asin(sqrt(h))
    }
}

/** Publishes a place on the map (what the admin panel would do), listed by /api/map-locations. */
fun StandInServer.addMapPlace(uniqueId: String, name: String, lat: Double, lng: Double, category: String) {
    synchronized(MapStore) { MapStore.places += MapPlace(uniqueId, name, lat, lng, category, "admin") }
}

/** The places the stand-in holds now (what the admin panel would list). */
fun StandInServer.mapPlaces(): List<MapPlace> = synchronized(MapStore) { MapStore.places.toList() }
