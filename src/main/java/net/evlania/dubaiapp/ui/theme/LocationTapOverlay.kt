/*
 * Map overlay that, while GPS is reported on, turns a confirmed single tap into the chosen
 * location, stores it in shared state and shows one marker there.
 */
package net.evlania.dubaiapp.ui.theme

import android.view.MotionEvent
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.shared.LatLng
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

internal class LocationTapOverlay(
    private val map: MapView,
    private val gpsEnabled: MutableState<Boolean>,
    private val selectedLocation: MutableState<LatLng?>,
) : Overlay() {
    override fun onSingleTapConfirmed(e: MotionEvent?, mapView: MapView?): Boolean {
        // Returning true marks the tap as handled even when it is ignored here.
        if (e == null || mapView == null) return true
        if (!gpsEnabled.value) return true
        val p = mapView.projection.fromPixels(e.x.toInt(), e.y.toInt()) as GeoPoint
        val picked = LatLng(latitude = p.latitude, longitude = p.longitude)
        selectedLocation.value = picked
        // replace existing marker
        map.overlays.removeAll { it is Marker }
        val m = Marker(map)
        m.position = p
        m.title = "موقعیت انتخاب شده"
        m.snippet = "${p.latitude}, ${p.longitude}"
        // Puts the marker's bottom centre on the tapped point.
        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
        map.overlays.add(m)
        // Redraws the map so the marker change appears.
        map.invalidate()
        return true
    }
}
