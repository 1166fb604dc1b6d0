// Stand-in for osmbonuspack's RadiusMarkerClusterer (org.osmdroid.bonuspack.clustering), which no
// registry serves: only the members the app calls. Markers whose screen positions lie within the
// radius of each other are drawn as one cluster icon with their count (up to the maximum
// clustering zoom level); a tap on a single marker goes to the marker, a tap on a cluster zooms in.
package org.osmdroid.bonuspack.clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.view.MotionEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

class RadiusMarkerClusterer(private val context: Context) : Overlay() {
    @JvmField var mAnchorU: Float = 0.5f
    @JvmField var mAnchorV: Float = 0.5f

    private val items = ArrayList<Marker>()
    private var radius = 100
    private var maxClusteringZoomLevel = 17
    private var icon: Bitmap? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        textSize = 15f * context.resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }

    fun add(marker: Marker) { items.add(marker) }

    val itemsList: ArrayList<Marker> get() = items

    fun setRadius(radius: Int) { this.radius = radius }

    fun setMaxClusteringZoomLevel(level: Int) { maxClusteringZoomLevel = level }

    fun setIcon(icon: Bitmap) { this.icon = icon }

    /** The markers are regrouped on every draw and every tap, so there is nothing cached to drop. */
    fun invalidate() {}

    private fun group(projection: Projection, zoom: Double): List<List<Marker>> {
        if (zoom > maxClusteringZoomLevel) return items.map { listOf(it) }
        val result = ArrayList<MutableList<Marker>>()
        val centers = ArrayList<Point>()
        for (m in items) {
            val p = projection.toPixels(m.position, null)
            val i = centers.indexOfFirst { c ->
                val dx = (c.x - p.x).toDouble(); val dy = (c.y - p.y).toDouble()
                dx * dx + dy * dy <= radius.toDouble() * radius
            }
            if (i >= 0) result[i].add(m) else { result.add(mutableListOf(m)); centers.add(p) }
        }
        return result
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        if (!shadow) draw(canvas, mapView.projection)
    }

    override fun draw(canvas: Canvas, projection: Projection) {
        for (cluster in group(projection, projection.zoomLevel)) {
            if (cluster.size == 1) {
                cluster[0].draw(canvas, projection)
            } else {
                val p = projection.toPixels(cluster[0].position, null)
                val bmp = icon
                if (bmp != null) {
                    canvas.drawBitmap(bmp, p.x - mAnchorU * bmp.width, p.y - mAnchorV * bmp.height, null)
                    canvas.drawText(cluster.size.toString(), p.x - (mAnchorU - 0.5f) * bmp.width,
                        p.y - (mAnchorV - 0.5f) * bmp.height + textPaint.textSize / 3, textPaint)
                }
            }
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent, mapView: MapView): Boolean {
        for (cluster in group(mapView.projection, mapView.zoomLevelDouble).reversed()) {
            if (cluster.size == 1) {
                if (cluster[0].onSingleTapConfirmed(e, mapView)) return true
            } else {
                val bmp = icon ?: continue
                val p = mapView.projection.toPixels(cluster[0].position, null)
                val left = p.x - mAnchorU * bmp.width
                val top = p.y - mAnchorV * bmp.height
                if (e.x >= left && e.x <= left + bmp.width && e.y >= top && e.y <= top + bmp.height) {
                    mapView.zoomToBoundingBox(BoundingBox.fromGeoPoints(cluster.map { it.position }).increaseByScale(1.15f), true)
                    return true
                }
            }
        }
        return false
    }
}
