/*
 * Puts the cached places into Compose state, clears the loading flag, then draws markers for the
 * current category when a map exists.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import org.osmdroid.views.MapView

private fun applyCachedLocations(
    cachedLocations: List<PlaceLocation>,
    locationsState: MutableState<List<PlaceLocation>>,
    isLoadingState: MutableState<Boolean>,
    mapViewState: MutableState<MapView?>,
    context: Context,
    selectedCategoryState: MutableState<String>
) {

    locationsState.value = cachedLocations
    isLoadingState.value = false
    // With no map view stored yet, only the two state updates take effect.
    mapViewState.value?.let {
        addMarkersToMap(
            context,
            it,
            cachedLocations,
            selectedCategoryState.value
        )
    }
}
