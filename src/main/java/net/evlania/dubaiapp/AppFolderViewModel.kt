/*
 * Holds the state for a screen that lists apps from the server: the list, loading and error flags,
 * view mode, expanded cards, search text and a delete dialog, each exposed as a read-only
 * StateFlow. On creation it reads the stored user profile to decide whether admin actions appear.
 * It then loads the list from a JSON cache file and calls the network only when the cache is
 * missing, empty or unreadable. Successful fetches and deletes rewrite the cache. filteredApps
 * derives the visible list from the full list and the search query, and a delete needs a long
 * press to select an app while admin actions are visible.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class AppFolderViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "AppFolderViewModel"
    }

    /**
     * One client is reused for every request. Connect and read each give up after 30 seconds,
     * which surfaces as an IOException in fetchApps or deleteApp.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val _appInfoList = MutableStateFlow<List<AppInfo>>(emptyList())
    val appInfoList = _appInfoList.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    private val _isFabVisible = MutableStateFlow(false)
    val isFabVisible = _isFabVisible.asStateFlow()

    private val _viewMode = MutableStateFlow(ViewMode.GRID)
    val viewMode = _viewMode.asStateFlow()

    /**
     * Keys are app names, so two apps with the same name expand and collapse together.
     */
    private val _expandedCards = MutableStateFlow<Set<String>>(emptySet())
    val expandedCards = _expandedCards.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    private val _selectedAppInfo = MutableStateFlow<AppInfo?>(null)
    val selectedAppInfo = _selectedAppInfo.asStateFlow()

    private val _showDeleteDialog = MutableStateFlow(false)
    val showDeleteDialog = _showDeleteDialog.asStateFlow()

    /**
     * An empty query shows the whole list. Otherwise an app matches if its name or description
     * contains the query ignoring case, so "map" matches "Maps". Collection upstream stops 5
     * seconds after the last subscriber leaves, and the flow starts from an empty list.
     */
    val filteredApps = combine(appInfoList, searchQuery) { list, query ->
        if (query.isEmpty()) list
        else list.filter {
            it.appName.contains(query, ignoreCase = true) ||
            it.description.contains(query, ignoreCase = true)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Read on every access rather than stored, so each request uses whatever base URL ServerConfig
     * returns at that moment.
     */
    private val baseUrl: String
        get() = ServerConfig.getBaseUrl(getApplication())

    init {
        checkUser()
        // The cache is tried first, and fetchApps runs only when loadCachedApps returns false. A
        // present, non-empty cache therefore skips the network at startup.
        viewModelScope.launch {
            val cacheLoaded = loadCachedApps()
            if (!cacheLoaded) {
                fetchApps()
            }
        }
    }

    private fun checkUser() {
        // Runs on IO because it queries the database. Any failure leaves the admin flag at its
        // initial false.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val db = AppDatabase.getInstance(getApplication<Application>().applicationContext)
                val user = db.userProfileDao().getUserProfile()
                // Admin actions are only shown for one specific stored profile
                _isFabVisible.value = user?.let {
                    it.name == "admin" && it.mobile == "09000000000"
                } ?: false
            } catch (e: Exception) {
                Log.e(TAG, "Error checking user: ${e.message}")
            }
        }
    }

    /**
     * Returns true only when the cache file exists, parses and holds at least one app. A missing
     * file, an empty list or a parse failure returns false, so init falls back to fetchApps.
     */
    private suspend fun loadCachedApps(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val cacheFile = File(getApplication<Application>().cacheDir, "app_info_cache.json")
                if (cacheFile.exists()) {
                    val json = cacheFile.readText()
                    val list = Gson().fromJson<List<AppInfo>>(json, object : TypeToken<List<AppInfo>>() {}.type)
                    if (list.isNotEmpty()) { _appInfoList.value = list; return@withContext true }
                }
                false
            } catch (e: Exception) { Log.e("Cache", "Error loading cache: ${e.message}"); false }
        }
    }

    /**
     * Writes the list that is current when the coroutine runs, so it must be called after
     * _appInfoList has been updated.
     */
    private fun saveCacheToFile() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val cacheFile = File(getApplication<Application>().cacheDir, "app_info_cache.json")
                cacheFile.writeText(Gson().toJson(_appInfoList.value))
            } catch (e: Exception) { Log.e("Cache", "Error saving cache: ${e.message}") }
        }
    }

    fun fetchApps() {
        // Skips a new request while the loading flag is set. The flag is raised inside the
        // coroutine, not before the launch.
        if (_isLoading.value) return
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true; _error.value = null
            val url = "$baseUrl/api/apps/list?lang=fa"
            val request = Request.Builder().url(url).build()
            try {
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // A missing body becomes an empty object, and its absent success field
                        // then reads as false.
                        val json = response.body?.string() ?: "{}"
                        val jsonObject = JSONObject(json)
                        if (jsonObject.optBoolean("success", false)) {
                            // getJSONArray throws JSONException if "apps" is absent, which leads
                            // to the invalid-response error.
                            val arr = jsonObject.getJSONArray("apps")
                            val list = Gson().fromJson<List<AppInfo>>(arr.toString(), object : TypeToken<List<AppInfo>>() {}.type)
                            _appInfoList.value = list
                            saveCacheToFile()
                        } else _error.value = "Server returned success=false"
                    } else _error.value = "Failed to fetch apps: ${response.code}"
                }
            } catch (e: IOException) { _error.value = "Network error: ${e.message}" }
            catch (e: JSONException) { _error.value = "Invalid server response: ${e.message}" }
            catch (e: JsonParseException) { _error.value = "Invalid server response: ${e.message}" }
            finally { _isLoading.value = false }
        }
    }

    fun toggleCardExpanded(appName: String) {
        val expanded = _expandedCards.value.contains(appName)
        _expandedCards.value = if (expanded) _expandedCards.value - appName else _expandedCards.value + appName
    }
    fun setViewMode(mode: ViewMode) { _viewMode.value = mode }
    fun collapseAllCards() { _expandedCards.value = emptySet() }
    /**
     * Uses the current filtered list, so only apps that match the search are expanded.
     */
    fun expandAllCards() { _expandedCards.value = filteredApps.value.map { it.appName }.toSet() }
    fun updateSearchQuery(query: String) { _searchQuery.value = query }

    fun onAppLongPress(appInfo: AppInfo) {
        // Long presses do nothing unless admin actions are visible.
        if (_isFabVisible.value) { _selectedAppInfo.value = appInfo; _showDeleteDialog.value = true }
    }
    fun dismissDeleteDialog() { _showDeleteDialog.value = false }

    fun deleteApp() {
        val app = _selectedAppInfo.value ?: return
        // An app without an id cannot form the delete URL, so the dialog just closes.
        if (app.id.isEmpty()) { _showDeleteDialog.value = false; return }
        viewModelScope.launch(Dispatchers.IO) {
            val url = "$baseUrl/api/admin/apps/delete/${app.id}"
            try {
                // The server decides who is an admin, from the signed-in user's token.
                val token = authToken(getApplication())
                val request = Request.Builder().url(url).delete().header("Authorization", "Bearer $token").build()
                // 404 and 410 are handled like success, since the app is gone on the server either
                // way. The app is removed locally by id and the cache is rewritten.
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful || response.code == 404 || response.code == 410) {
                        _appInfoList.value = _appInfoList.value.filter { it.id != app.id }
                        saveCacheToFile()
                    } else _error.value = "Delete failed: ${response.code}"
                }
            } catch (e: IOException) { Log.e("Delete", "Error: ${e.message}"); _error.value = "Delete failed: ${e.message}" }
            finally { _showDeleteDialog.value = false }
        }
    }
}
