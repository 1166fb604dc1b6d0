/*
 * Drops a single marker wherever the user taps on an osmdroid map and stores the tapped coordinate
 * in a Compose state. On each confirmed single tap, the map projection turns the screen pixel into
 * a geographic point. The state is updated, every Marker overlay on the map is removed and a new
 * one added, then the map is redrawn.
 */
package net.evlania.dubaiapp

import android.view.MotionEvent
import androidx.compose.runtime.MutableState
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

private class TapOverlay(
    private val mapView: MapView,
    private val selectedLocation: MutableState<LatLng?>
) : Overlay() {
    override fun onSingleTapConfirmed(e: MotionEvent?, mapView: MapView?): Boolean {
        if (e != null && mapView != null) {
            val projection = mapView.projection
            val geoPoint = projection.fromPixels(e.x.toInt(), e.y.toInt()) as GeoPoint
            selectedLocation.value = LatLng(geoPoint.latitude, geoPoint.longitude)
            // Update marker
            this.mapView.overlays.removeAll { it is Marker }
            val marker = Marker(this.mapView)
            marker.position = geoPoint
            marker.title = "مکان انتخاب شده"
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            this.mapView.overlays.add(marker)
            this.mapView.invalidate()
        }
        // Returns true even when the event or map is null, so the tap is always consumed.
        return true
    }
}
