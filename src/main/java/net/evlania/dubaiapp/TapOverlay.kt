/*
 * A map overlay that turns a confirmed single tap into a latitude and longitude and passes it to
 * the callback.
 */
package net.evlania.dubaiapp

import android.view.MotionEvent

import net.evlania.dubaiapp.shared.LatLng
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

class TapOverlay(
    private val onLocationSelected: (LatLng) -> Unit
) : Overlay() {

    override fun onSingleTapConfirmed(e: MotionEvent?, mapView: MapView?): Boolean {
        // Returning true consumes the tap even when the event or the map is missing.
        if (e == null || mapView == null) return true
        // The pixel position is converted to map coordinates through the map's current projection.
        val geoPoint = mapView.projection.fromPixels(
            e.x.toInt(),
            e.y.toInt()
        ) as GeoPoint
        val selectedLatLng = LatLng(
            geoPoint.latitude,
            geoPoint.longitude
        )
        onLocationSelected(selectedLatLng)
        return true
    }
}
