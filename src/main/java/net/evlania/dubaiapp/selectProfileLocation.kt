/*
 * Restores the saved profile location by reading the profile, putting its coordinates into the
 * selected-location state, and animating the map there on the main thread.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.dao.UserProfileDao
import net.evlania.dubaiapp.shared.LatLng
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

private suspend fun selectProfileLocation(
    userProfileDao: UserProfileDao,
    selectedLocation: MutableState<LatLng?>,
    mapViewRef: Ref.ObjectRef<MutableState<MapView?>>
) {
    val profile = userProfileDao.getUserProfile()
    // A latitude or longitude of exactly 0.0 counts as unset, leaving state and map unchanged.
    if (profile != null && profile.latitude != 0.0 && profile.longitude != 0.0) {
        selectedLocation.value = LatLng(profile.latitude, profile.longitude)
        withContext(Dispatchers.Main) {
            // With no MapView stored, only the state changes; otherwise the map zooms to 15 over
            // 1000 ms.
            mapViewRef.element.value?.controller?.animateTo(
                GeoPoint(profile.latitude, profile.longitude),
                15.0,
                1000L
            )
        }
    }
}
