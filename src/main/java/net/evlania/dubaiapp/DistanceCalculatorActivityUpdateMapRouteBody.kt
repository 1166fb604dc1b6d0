package net.evlania.dubaiapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * مارکرهای مبدا و مقصد و مسیر بین آن‌ها را روی نقشه رسم می‌کند.
 */
internal suspend fun DistanceCalculatorActivity.updateMapRouteBody(
    mapView: MapView,
    startPoint: GeoPoint,
    endPoint: GeoPoint,
    startLat: Double,
    endLat: Double,
    startLng: Double,
    endLng: Double
) {
        // Removes every overlay on the map, so repeated calls replace the previous markers and
        // route instead of stacking them.
        mapView.overlays.clear()

        // Marker Start
        val startMarker = Marker(mapView).apply {
            position = startPoint
            title = "موقعیت شما"
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            icon = resources.getDrawable(android.R.drawable.ic_menu_mylocation, theme)
        }
        mapView.overlays.add(startMarker)

        // Marker End
        val endMarker = Marker(mapView).apply {
            position = endPoint
            title = "مقصد"
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            icon = resources.getDrawable(android.R.drawable.ic_menu_myplaces, theme)
        }
        mapView.overlays.add(endMarker)

        // --- دریافت مسیر جاده‌ای از roadManager ---
        try {
            // getRoad makes a blocking network request, so it runs on IO, and drawing switches
            // back to Main.
            withContext(Dispatchers.IO) {
                // ساخت لیست از نقاط (مبدا و مقصد) برای درخواست مسیریابی جاده‌ای
                val waypoints = arrayListOf<GeoPoint>().apply {
                    add(startPoint) // 1. مبدا
                    add(endPoint)   // 2. مقصد
                }
                
                // دریافت جاده از مانیجر
                val road = roadManager.getRoad(waypoints)

                withContext(Dispatchers.Main) {
                    updateMapRouteRoad(road, mapView, this@updateMapRouteBody)
                }
            }
        } catch (e: Exception) {
            // در صورت خطا، یک خط مستقیم بین مبدا و مقصد بکش
            withContext(Dispatchers.Main) {
                // Reached when routing or drawing the road throws. A straight red line stands in
                // for the road.
                val fallbackLine = org.osmdroid.views.overlay.Polyline().apply {
                    addPoint(startPoint)
                    addPoint(endPoint)
                    outlinePaint.strokeWidth = 8f
                    outlinePaint.color = android.graphics.Color.RED
                }
                mapView.overlays.add(fallbackLine)

                // زوم روی هر دو نقطه
                val boundingBox = BoundingBox(
                    Math.max(startLat, endLat),
                    Math.max(startLng, endLng),
                    Math.min(startLat, endLat),
                    Math.min(startLng, endLng)
                )
                // BoundingBox takes north, east, south, west, so points (25.2, 55.3) and (25.0,
                // 55.1) give 25.2, 55.3, 25.0, 55.1. The zoom is animated with 100 px padding.
                mapView.zoomToBoundingBox(boundingBox, true, 100)
            }
        }

        // Redraws after either the road or the fallback line was added.
        mapView.invalidate()

}
