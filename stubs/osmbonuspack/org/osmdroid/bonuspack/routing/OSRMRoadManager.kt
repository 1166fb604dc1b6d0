// Stand-in for osmbonuspack's OSRMRoadManager (org.osmdroid.bonuspack.routing), which no registry
// serves: asks an OSRM route service (osmbonuspack's default, routing.openstreetmap.de, which the
// tests point at the stand-in server) for the route through the waypoints, as
// <service><mean><lon>,<lat>;<lon>,<lat>?overview=full&geometries=geojson, and reads its
// distance (m), duration (s) and geometry. A failed request or an answer other than "Ok" throws.
package org.osmdroid.bonuspack.routing

import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.osmdroid.util.GeoPoint

class OSRMRoadManager(context: Context, private val userAgent: String) : RoadManager() {
    private var serviceUrl = DEFAULT_SERVICE
    private var mean = "routed-car/route/v1/driving/"

    fun setMean(mean: String) { this.mean = mean }

    override fun getRoad(waypoints: ArrayList<GeoPoint>): Road {
        val coords = waypoints.joinToString(";") { "${it.longitude},${it.latitude}" }
        val conn = URL("$serviceUrl$mean$coords?overview=full&geometries=geojson").openConnection() as HttpURLConnection
        conn.setRequestProperty("User-Agent", userAgent)
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        try {
            if (conn.responseCode != 200) throw IOException("OSRM: HTTP ${conn.responseCode}")
            val json = JSONObject(conn.inputStream.bufferedReader().readText())
            val code = json.optString("code")
            if (code != "Ok") throw IOException("OSRM: $code")
            val route = json.getJSONArray("routes").getJSONObject(0)
            return Road().apply {
                mLength = route.getDouble("distance") / 1000.0
                mDuration = route.getDouble("duration")
                val points = route.getJSONObject("geometry").getJSONArray("coordinates")
                for (i in 0 until points.length()) {
                    val p = points.getJSONArray(i)
                    mRouteHigh.add(GeoPoint(p.getDouble(1), p.getDouble(0)))
                }
            }
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        const val DEFAULT_SERVICE = "https://routing.openstreetmap.de/"
    }
}
