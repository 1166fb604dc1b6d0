/*
 * Replaces the held places with the updated list, clears the loading flag, and redraws markers
 * using the current category when a map exists.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import org.osmdroid.views.MapView

private fun applyUpdatedLocations(
    updatedLocations: List<PlaceLocation>,
    locationsState: MutableState<List<PlaceLocation>>,
    isLoadingState: MutableState<Boolean>,
    mapViewState: MutableState<MapView?>,
    context: Context,
    selectedCategoryState: MutableState<String>
) {

    locationsState.value = updatedLocations
    isLoadingState.value = false
    // Markers are added only once a map view has been stored in state.
    mapViewState.value?.let {
        addMarkersToMap(
            context,
            it,
            updatedLocations,
            selectedCategoryState.value
        )
    }
}
