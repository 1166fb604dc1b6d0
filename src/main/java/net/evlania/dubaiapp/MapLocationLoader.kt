package net.evlania.dubaiapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase

import org.osmdroid.views.MapView

/**
 * Suspends on the caller's dispatcher. Every UI state change is switched to Dispatchers.Main
 * first.
 */
suspend fun loadMapLocations(
    context: android.content.Context,
    locations: androidx.compose.runtime.MutableState<List<PlaceLocation>>,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    mapView: androidx.compose.runtime.MutableState<MapView>,
    selectedCategory: androidx.compose.runtime.MutableState<String>
) {
    try {

        // STEP 1: Try to load existing data from database
        val db = AppDatabase.getInstance(context)
        val dao = db.mapLocationDao()
        val existingLocations = dao.getAll()
        
        // With an empty table nothing is shown here, and the first display waits for the fetch.
        if (existingLocations.isNotEmpty()) {
            // Show locations from database first
            val locationData = existingLocations.map { it.toPlaceLocation() }
            
            withContext(Dispatchers.Main) {
                showFilteredLocations(locationData, locations, isLoading, mapView, context, selectedCategory)
            }
        }
        
        // STEP 2: Fetch fresh data in background
        val freshLocationData = fetchLocations(context)
        
        // An empty fetch changes neither the table nor what is already on the map.
        if (freshLocationData.isNotEmpty()) {

            // Get existing unique IDs for comparison
            val existingIds = existingLocations.map { it.uniqueId }.toSet()
            val freshIds = freshLocationData.map { it.uniqueId }.toSet()
            
            // Find new marker IDs (in fresh but not in existing)
            val newIds = freshIds - existingIds
            
            // Find deleted marker IDs (in existing but not in fresh)
            val deletedIds = existingIds - freshIds
            
            // Rows are compared by uniqueId only, so an entry whose id is unchanged keeps its
            // stored fields. For example, stored {a, b} and fetched {b, c} deletes a and inserts
            // c.
            if (newIds.isNotEmpty() || deletedIds.isNotEmpty()) {
                // Smart update: remove deleted markers and add new ones
                
                // Remove deleted markers ONLY if there are any
                if (deletedIds.isNotEmpty()) {
                    val idsToDelete = deletedIds.toList()
                    dao.deleteByIds(idsToDelete)
                }
                
                // Insert only new markers if there are any
                if (newIds.isNotEmpty()) {
                    val newMapEntities = freshLocationData
                        .filter { it.uniqueId in newIds }
                        .map { it.toEntity() }
                    dao.insertAll(newMapEntities)
                }
                
                // Reload all locations from database and update UI
                
                val updatedLocations = dao.getAll().map { it.toPlaceLocation() }
                
                withContext(Dispatchers.Main) {
                    showAllLocations(updatedLocations, locations, isLoading, mapView, context, selectedCategory)
                }
            } else if (existingLocations.isEmpty()) {
                // First time loading - save all locations
                val allMapEntities = freshLocationData.map { it.toEntity() }
                dao.insertAll(allMapEntities)
                
                withContext(Dispatchers.Main) {
                    showRemainingLocations(freshLocationData, locations, isLoading, mapView, context, selectedCategory)
                }
            }
        }
        
    } catch (e: Exception) {
        android.util.Log.e("MapActivity", "Error: ${e.message}")
        withContext(Dispatchers.Main) {
            showLoadError(locations, isLoading)
        }
    }
}
