/*
 * Keeps a list of favorited ads and a favorite flag for each file name in step with the favorites
 * table behind AppDatabase's favoriteAdDao. initialize must run first, because every other method
 * reads the lateinit database. loadAllFavorites streams the whole table into both flows.
 * getFavoritesByCategory starts categoryJob, which takes over favoriteAds until loadAllFavorites
 * cancels it. toggleFavorite and checkIfFavorite also patch the status map directly, and toggles
 * run one at a time under a mutex.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteAdEntity

class FavoriteAdViewModel : ViewModel() {
    /**
     * Set only by initialize; any method reaching the database before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var database: AppDatabase

    private val _favoriteAds = MutableStateFlow<List<FavoriteAdEntity>>(emptyList())
    val favoriteAds: StateFlow<List<FavoriteAdEntity>> = _favoriteAds.asStateFlow()

    // Track favorite status for each ad
    private val _isAdFavorite = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    /**
     * Keys are file names, and a missing key means the ad is not known as a favorite. A key holds
     * false only after toggleFavorite removes an ad or checkIfFavorite finds none, and it lasts
     * until the next table emission rebuilds the map.
     */
    val isAdFavorite: StateFlow<Map<String, Boolean>> = _isAdFavorite.asStateFlow()

    private val toggleMutex = Mutex()
    private var categoryJob: Job? = null

    fun initialize(context: Context) {
        database = AppDatabase.getInstance(context)
        loadAllFavorites()
    }

    fun loadAllFavorites() {
        // Once the category collector is cancelled its isActive is false, so the check in the
        // collector below lets this stream write favoriteAds again.
        categoryJob?.cancel()
        viewModelScope.launch {
            database.favoriteAdDao().getAllFavorites().collect { favorites ->
                if (categoryJob?.isActive != true) _favoriteAds.value = favorites

                // Update favorite status map
                val favoriteMap = favorites.associate { favorite ->
                    favorite.fileName to true
                }
                // Replaces the whole map, which drops any false entries; for example, stored
                // favorites a.png and b.png give {a.png=true, b.png=true}.
                _isAdFavorite.value = favoriteMap
            }
        }
    }

    fun toggleFavorite(
        context: Context,
        fileName: String,
        title: String,
        description: String,
        imagePath: String,
        category: String
    ) {
        viewModelScope.launch {
            // Runs toggles one at a time, so two quick taps on one ad read its status in turn. The
            // second tap sees the first tap's insert and removes it, instead of both taps
            // inserting.
            toggleMutex.withLock {
            val isFavorite = database.favoriteAdDao().isAdFavorite(fileName).first()

            Log.d("FavoriteDebug", "Toggle Favorite:")
            Log.d("FavoriteDebug", "fileName: $fileName")
            Log.d("FavoriteDebug", "title: $title")
            Log.d("FavoriteDebug", "description: $description")
            Log.d("FavoriteDebug", "imagePath: $imagePath")
            Log.d("FavoriteDebug", "category: $category")
            Log.d("FavoriteDebug", "isFavorite before toggle: $isFavorite")

            if (isFavorite) {
                database.favoriteAdDao().removeFavorite(fileName)
                Log.d("FavoriteDebug", "Action: Removed from favorites")
            } else {
                val favoriteAd = FavoriteAdEntity(
                    fileName = fileName,
                    title = title,
                    description = description,
                    imagePath = imagePath,
                    category = category
                )
                database.favoriteAdDao().addFavorite(favoriteAd)
                Log.d("FavoriteDebug", "Action: Added to favorites")
            }

            // Update the favorite status in the map
            val updatedMap = _isAdFavorite.value.toMutableMap()
            // Sets the flag at once rather than waiting for the table collector, which later
            // rebuilds the map from the stored rows.
            updatedMap[fileName] = !isFavorite
            _isAdFavorite.value = updatedMap

            Log.d("FavoriteDebug", "isFavorite after toggle: ${!isFavorite}")
            }
        }
    }

    fun checkIfFavorite(fileName: String) {
        viewModelScope.launch {
            // Takes a single value and stops collecting; unlike toggles, this path is not guarded
            // by toggleMutex.
            val isFavorite = database.favoriteAdDao().isAdFavorite(fileName).first()
            val updatedMap = _isAdFavorite.value.toMutableMap()
            updatedMap[fileName] = isFavorite
            _isAdFavorite.value = updatedMap
        }
    }

    // Collect the favorites of one category into favoriteAds
    fun getFavoritesByCategory(category: String) {
        // Cancels any earlier category collector, so only the latest category requested writes
        // favoriteAds.
        categoryJob?.cancel()
        categoryJob = viewModelScope.launch {
            // While this runs, the loadAllFavorites collector leaves _favoriteAds to it.
            database.favoriteAdDao().getFavoritesByCategory(category).collect { favorites ->
                _favoriteAds.value = favorites
            }
        }
    }
}
