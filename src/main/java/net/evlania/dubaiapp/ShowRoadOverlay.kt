/*
 * Draws a computed Road on an osmdroid MapView as a two-tone polyline, zooms the map to the route
 * and places a marker at each node that has instruction text.
 */
package net.evlania.dubaiapp

import android.graphics.Color
import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.bonuspack.routing.RoadManager
import org.osmdroid.views.overlay.Marker

//-------------------- Show Road Overlay --------------------
private fun showRoadOverlay(road: Road, mapView: org.osmdroid.views.MapView, activity: DistanceCalculatorActivity) {
    // The outline stroke is 4 pixels wider than the inner paint, so 2 pixels of outline show on
    // each side of the line.
    val roadOverlay = RoadManager.buildRoadOverlay(road).apply {
        outlinePaint.apply {
            strokeWidth = 12f
            color = Color.parseColor("#4285F4")
        }
        paint.apply {
            strokeWidth = 8f
            color = Color.parseColor("#2979FF")
        }
    }

    mapView.overlays.add(roadOverlay)
    // Animated zoom to the road's bounding box, with a 100-pixel border.
    mapView.zoomToBoundingBox(road.mBoundingBox, true, 100)

    road.mNodes.forEach { node ->
        if (node.mInstructions?.isNotEmpty() == true) {
            Marker(mapView).apply {
                position = node.mLocation
                title = node.mInstructions
                setAnchor(0.5f, 0.5f)
                icon = activity.resources.getDrawable(
                    android.R.drawable.ic_menu_compass,
                    activity.theme
                )
                mapView.overlays.add(this)
            }
        }
    }
}
