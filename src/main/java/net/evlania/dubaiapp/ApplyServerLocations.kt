/*
 * Puts the server's places into Compose state, ends loading, then adds markers for the selected
 * category to the map if present.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import org.osmdroid.views.MapView

private fun applyServerLocations(
    serverLocations: List<PlaceLocation>,
    locationsState: MutableState<List<PlaceLocation>>,
    isLoadingState: MutableState<Boolean>,
    mapViewState: MutableState<MapView?>,
    context: Context,
    selectedCategoryState: MutableState<String>
) {

    locationsState.value = serverLocations
    isLoadingState.value = false
    // A null map view skips drawing; the list and loading flag are still updated.
    mapViewState.value?.let {
        addMarkersToMap(
            context,
            it,
            serverLocations,
            selectedCategoryState.value
        )
    }
}
