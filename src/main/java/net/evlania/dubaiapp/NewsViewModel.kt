/*
 * Loads a paged news feed for one category from the server's JSON API and exposes the collected
 * items, a loading flag, the last error and the current category as state flows. fetchNews
 * requests the current page, parses the "items" array into NewsItem values and appends them.
 * loadMoreNews and onScrollNearEnd move to the next page, while setCategory and refresh cancel the
 * running fetch and restart from page 1. The loading flag lets only one fetch run at a time, and
 * deleteNews sends its own DELETE request.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class NewsViewModel(private val context: Context) : ViewModel() {

    /**
     * One client serves both fetches and deletes; a call that takes over 30 seconds to connect or
     * read throws into the catch block.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val _newsList = MutableStateFlow<List<NewsItem>>(emptyList())
    val newsList: StateFlow<List<NewsItem>> = _newsList.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _currentCategory = MutableStateFlow("newsgeneral")
    val currentCategory: StateFlow<String> = _currentCategory.asStateFlow()

    /**
     * currentPage is the next page to request, starting at 1; hasMorePages copies the server's
     * hasMore flag and stops paging once false.
     */
    private var currentPage = 1
    private var hasMorePages = true
    private val pageSize = 10
    private var fetchJob: Job? = null

    init {
        fetchNews()
    }

    /**
     * Cancels the running fetch and clears the loading flag so that fetchNews's guard lets the new
     * category's first page start at once.
     */
    fun setCategory(category: String) {
        _currentCategory.value = category.lowercase()
        currentPage = 1
        hasMorePages = true
        _newsList.value = emptyList()
        fetchJob?.cancel()
        _isLoading.value = false
        fetchNews()
    }

    /**
     * Returns at once while a fetch is loading. The page is captured before launch so a failure
     * can roll back exactly the page it asked for.
     */
    fun fetchNews() {
        if (_isLoading.value) return
        _isLoading.value = true
        _errorMessage.value = null
        val page = currentPage

        fetchJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val category = _currentCategory.value.lowercase()
                val baseUrl = ServerConfig.getBaseUrl(context)
                // With page 2 and the default category the query reads
                // category=newsgeneral&page=2&limit=10.
                val url = "$baseUrl/api/news?category=$category&page=$page&limit=$pageSize"

                Log.d("NewsAPI", "Fetching: $url")

                val request = Request.Builder()
                    .url(url)
                    .addHeader("Accept", "application/json")
                    .build()

                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val body = response.body?.string()
                        if (body != null) {
                            Log.d("NewsAPI", "Response: ${body.take(500)}")
                            val json = JSONObject(body)
                            val items = json.getJSONArray("items")
                            val newsItems = mutableListOf<NewsItem>()

                            for (i in 0 until items.length()) {
                                val item = items.getJSONObject(i)

                                // Handle image URL
                                var imageUrl = item.optString("image", "")
                                // A relative path such as "/img/a.jpg" is joined to the base URL;
                                // absolute URLs pass unchanged.
                                if (imageUrl.startsWith("/")) {
                                    imageUrl = "$baseUrl$imageUrl"
                                }

                                // Missing fields fall back to empty strings and a view count of 0
                                // instead of failing the parse.
                                newsItems.add(
                                    NewsItem(
                                        fileId = item.optString("file_id", ""),
                                        slug = item.optString("slug", ""),
                                        title = item.optString("title", ""),
                                        shortDescription = item.optString("short_description", ""),
                                        imageUrl = imageUrl,
                                        imageAlt = item.optString("image_alt", ""),
                                        category = item.optString("category", ""),
                                        categoryName = item.optString("category_name", ""),
                                        date = item.optString("date", ""),
                                        weekDay = item.optString("weekDay", ""),
                                        viewCount = item.optInt("view_count", 0)
                                    )
                                )
                            }

                            // A fetch cancelled by setCategory or refresh stops here, so its stale
                            // page is not appended to the new list.
                            if (!isActive) return@launch
                            hasMorePages = json.optBoolean("hasMore", false)
                            // Builds a new list instead of mutating the old one, so the state flow
                            // emits the change.
                            val currentList = _newsList.value.toMutableList()
                            currentList.addAll(newsItems)
                            _newsList.value = currentList

                            Log.d("NewsAPI", "Loaded ${newsItems.size} news, total: ${currentList.size}")
                        }
                    } else {
                        Log.e("NewsAPI", "Error: ${response.code}")
                        if (isActive) reportFailure(page, "Error: ${response.code}")
                    }
                }
            } catch (e: Exception) {
                // Network and parse failures are reported and the page counter is stepped back;
                // the list keeps its earlier values.
                Log.e("NewsAPI", "Error: ${e.message}")
                e.printStackTrace()
                if (isActive) reportFailure(page, e.message ?: "Failed to load news")
            } finally {
                // Cleared in finally so a failed request never leaves later fetches blocked by the
                // guard; a fetch cancelled by setCategory or refresh leaves it to them.
                if (isActive) _isLoading.value = false
            }
        }
    }

    /**
     * Steps the page back so the next loadMoreNews retries it; page 1 is never stepped back, and
     * nothing changes if currentPage has moved since the request. Example: a failed page 3 with
     * currentPage still 3 sets it to 2.
     */
    private fun reportFailure(page: Int, message: String) {
        _errorMessage.value = message
        if (page > 1 && currentPage == page) currentPage = page - 1
    }

    fun loadMoreNews() {
        if (hasMorePages && !_isLoading.value) {
            currentPage++
            fetchNews()
        }
    }

    fun onScrollNearEnd(index: Int) {
        // Fires once the shown index reaches the last three items; with 10 items, index 7 or
        // higher loads the next page.
        if (index >= _newsList.value.size - 3 && hasMorePages && !_isLoading.value) {
            loadMoreNews()
        }
    }

    fun refresh() {
        currentPage = 1
        hasMorePages = true
        _newsList.value = emptyList()
        fetchJob?.cancel()
        _isLoading.value = false
        fetchNews()
    }

    /**
     * Calls back on the main thread with the HTTP success flag, or with false on any exception;
     * the news list is left as it is.
     */
    fun deleteNews(fileId: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val baseUrl = ServerConfig.getBaseUrl(context)
                val request = Request.Builder()
                    .url("$baseUrl/api/news/$fileId")
                    .delete()
                    .build()

                client.newCall(request).execute().use { response ->
                    launch(Dispatchers.Main) {
                        callback(response.isSuccessful)
                    }
                }
            } catch (e: Exception) {
                Log.e("NewsAPI", "Delete error: ${e.message}")
                launch(Dispatchers.Main) {
                    callback(false)
                }
            }
        }
    }
}
