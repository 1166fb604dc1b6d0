/*
 * Loads listing items for a category from two back ends and exposes them as one observable list,
 * and deletes a listing from whichever back end it came from. startProcess downloads data.zip
 * archives named by a file-listing response, unpacks each one and builds items from its data.json
 * and image files. startProcessFromGoAPI fetches ads through GoApiClient and parses them into the
 * same item type. Both write into one StateFlow: startProcess replaces the whole list, while the
 * Go API path swaps out only entries whose fileName is a 24-character lowercase hex id, so it can
 * run after startProcess without dropping archive items. deleteItem uses the same fileName rule to
 * choose between GoApiClient and an HTTP DELETE on the CDN, and reports the outcome through a
 * callback.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.service.ZipService
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * All loading and deleting runs in coroutines launched on viewModelScope, so callers pass in a
 * Context and never do network or file work themselves.
 */
class TafrihatViewModel : ViewModel() {
    /**
     * Real-estate style attributes of a listing. Every field is nullable with a null default, but
     * startProcess fills each one with optString, so a specifications object that lacks a key
     * yields an empty string rather than null. The whole object stays null only when
     * specifications is absent.
     */
    data class Specifications(
        val adLocation: String? = null,
        val district: String? = null,
        val dealType: String? = null,
        val country: String? = null,
        val totalPrice: String? = null,
        val area: String? = null,
        val pricePerMeter: String? = null,
        val bedrooms: String? = null,
        val bathrooms: String? = null,
        val parkingSpots: String? = null,
        val floor: String? = null,
        val buildYear: String? = null,
        val documentStatus: String? = null,
        val amenities: String? = null,
        val builder: String? = null
    )


    /**
     * Opening-hours text copied as-is from a workingHours JSON object; each field becomes an empty
     * string when its key is missing, and no time parsing happens here.
     */
    data class WorkingHours(
        val days: String,
        val startTime: String,
        val endTime: String
    )

    /**
     * One listing as shown to the UI, built either from an unpacked archive or from a Go API ad.
     * fileName doubles as the identity: for archive items it is the download link and for Go API
     * items it is the ad id, and deleteItem and startProcessFromGoAPI tell the two kinds apart by
     * that value. Image fields hold local file paths for archive items and absolute URLs for Go
     * API items. isOpen, isClosingSoon and statusText are set only by parseGoAPIResponse; archive
     * items keep the defaults.
     */
    data class EntertainmentItem(
        val videoFile: String = "",
        val title: String,
        val description: String,
        val imagePath: String,
        val images: List<String>,
        val category: String,
        val contact: ContactInfo,
        val location: Location,
        val fileName: String = "",
        val imageFilePath: String = "",
        val avatarPath: String = "",
        val username: String = "",
        val usermobile: String = "",
        val extractedImagePaths: List<String> = emptyList(),
        val workingHours: WorkingHours? = null,
        val specifications: Specifications? = null,
        // Go API specific fields
        val isOpen: Boolean = true,
        val isClosingSoon: Boolean = false,
        val statusText: String = ""
    )

    /**
     * The list is replaced rather than changed in place, so each assignment emits a new value to
     * collectors. deleteItem only reads it to look up a category and does not remove the deleted
     * entry.
     */
    private val _entertainmentItems = MutableStateFlow<List<EntertainmentItem>>(emptyList())
    val entertainmentItems: StateFlow<List<EntertainmentItem>> = _entertainmentItems.asStateFlow()

    /**
     * Deletes one listing on an IO coroutine and reports true or false through callback. The
     * fileName picks the route: a 24-character lowercase hex id, or any name with no slash, no
     * backslash and no .zip suffix, goes to GoApiClient.deleteProfile. Anything else, such as a
     * download path ending in data.zip, is deleted on the CDN by its last path segment. When
     * context is given, a successful delete also removes the entry from LocalStorageService under
     * the device id and the tafrihat key; without context only the remote delete is attempted.
     */
    fun deleteItem(fileName: String, callback: (Boolean) -> Unit, context: Context? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // An exception that no inner handler catches, such as a failed HTTP call on the CDN
            // route, ends in callback(false) on the main thread.
            try {
                // 1. Delete from Go API if fileName is a Go API shop ID (not a file path)
                val isGoApiItem = fileName.matches(Regex("^[a-f0-9]{24}$")) ||
                                  (!fileName.contains("/") && !fileName.contains("\\") && !fileName.endsWith(".zip"))

                // For example, "abc123" takes this branch because it has no separators and no .zip
                // ending, even though it is not a hex id, while "folder/data.zip" does not.
                if (isGoApiItem) {
                    // Get the current item to find its category
                    val currentItem = _entertainmentItems.value.find { it.fileName == fileName }
                    // The category sent with the delete comes from the matching item in the
                    // current list; when no loaded item matches, shopping is used.
                    val category = currentItem?.category ?: "shopping"

                    try {
                        // Call Go API delete endpoint
                        withContext(Dispatchers.Main) {
                            // deleteProfile is called on the main thread, and its callback, not
                            // this coroutine, delivers the result. The coroutine returns right
                            // after the call, so the CDN route below never runs for these names.
                            GoApiClient.deleteProfile(
                                itemId = fileName,
                                category = category,
                                callback = { success, message ->
                                    if (success) {
                                        Log.d("TafrihatViewModel", "‚úÖ Go API delete successful")
                                        // Also remove from local storage if context provided
                                        context?.let { ctx ->
                                            try {
                                                // A local removal failure is only logged; the
                                                // callback still reports true because the remote
                                                // delete succeeded.
                                                val deviceId = DeviceManager.getDeviceId(ctx)
                                                LocalStorageService.removeSubmittedItem(ctx, deviceId, "tafrihat", fileName)
                                            } catch (e: Exception) {
                                                Log.e("TafrihatViewModel", "‚ùå Local storage removal failed: ${e.message}")
                                            }
                                        }
                                        callback(true)
                                    } else {
                                        Log.e("TafrihatViewModel", "‚ùå Go API delete failed: $message")
                                        callback(false)
                                    }
                                },
                                context = context
                            )
                        }
                        return@launch
                    } catch (e: Exception) {
                        // Only an exception thrown while the call is being started lands here.
                        // Failures reported by the API arrive through the callback's false branch
                        // instead.
                        Log.e("TafrihatViewModel", "‚ùå Go API delete error: ${e.message}")
                        callback(false)
                        return@launch
                    }
                }

                // 2. Otherwise, delete from CDN
                val shortFileName = fileName.split("\\").last().split("/").last()
                // The CDN is addressed by the bare file name: everything up to the last backslash
                // and the last slash is dropped, so a\b/c-data.zip becomes c-data.zip.
                val url = "https://cdn.example/$shortFileName"

                // The header value comes from the third hyphen-separated piece of the full name.
                // For aa-bb-123456789012-data.zip, parts[2] is 123456789012 and takeLast(8) gives
                // 56789012. A name with fewer than three pieces sends no header.
                val parts = fileName.split("-")
                val phoneLast8 = if (parts.size >= 3) parts[2].takeLast(8) else null

                // The device id is read once, before the request, so the same value keys the
                // local-storage removal on both the success branch and the 404 branch.
                val deviceId = if (context != null) {
                    DeviceManager.getDeviceId(context)
                } else {
                    null
                }

                val request = Request.Builder()
                    .url(url)
                    .delete()
                    .apply {
                        if (phoneLast8 != null) addHeader("X-Phone-Last-8", phoneLast8)
                    }
                    .build()

                // execute() blocks the thread, which this coroutine can do because it runs on
                // Dispatchers.IO; use closes the response after the block.
                client.newCall(request).execute().use { response ->
                    val success = response.isSuccessful

                    // 3. If CDN delete successful, remove from local storage
                    if (success && context != null && deviceId != null) {
                        // On success the local entry is removed here, still on the IO thread,
                        // before the switch to the main thread for the callback.
                        try {
                            LocalStorageService.removeSubmittedItem(context, deviceId, "tafrihat", fileName)
                        } catch (e: Exception) {
                            Log.e("TafrihatViewModel", "‚ùå Local storage removal failed: ${e.message}")
                        }
                    }

                    withContext(Dispatchers.Main) {
                        if (success) {
                            callback(true)
                        } else if (response.code == 404) {
                            // CDN file not found - still try to remove from local storage
                            if (context != null && deviceId != null) {
                                // A 404 means the file is already gone from the CDN, so it counts
                                // as a successful delete and the local entry is dropped as well.
                                // Every other non-success code reports false and leaves local
                                // storage untouched.
                                try {
                                    LocalStorageService.removeSubmittedItem(context, deviceId, "tafrihat", fileName)
                                    Log.d("TafrihatViewModel", "‚úÖ Removed 404 item from local storage")
                                } catch (e: Exception) {
                                    Log.e("TafrihatViewModel", "‚ùå Failed to remove 404 item from local storage: ${e.message}")
                                }
                            }
                            callback(true)
                        } else {
                            callback(false)
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(false)
                }
            }
        }
    }

    /**
     * Rebuilds the item list from archives for one category. It clears the cache, asks
     * NetworkService for get_<category>_files, keeps only the data.zip links in newest-first order
     * and processes them one at a time. Each archive is written to cacheDir, unpacked into a
     * folder of the external files directory named after it, and turned into at most one item. The
     * finished list replaces the whole StateFlow value in a single assignment; a failing archive
     * is logged and skipped, and a failure before the loop leaves the list unchanged.
     */
    fun startProcess(context: Context, category: String = "entertainment") {
        viewModelScope.launch {
            try {
                // Cleanup runs before any download, so it cannot delete the archives this run
                // writes into cacheDir.
                cleanupFiles(context)
                val response = NetworkService.getData("get_${category}_files")
                val files = parseDataFilesOnly(response)
                val items = mutableListOf<EntertainmentItem>()

                files.forEach { path ->
                    try {
                        val zipData = NetworkService.downloadFile(path)
                        val zipName = path.split("\\").last()
                        val zipFile = File(context.cacheDir, zipName)
                        zipFile.writeBytes(zipData)

                        val extractDir = File(context.getExternalFilesDir(null), zipName.removeSuffix(".zip"))
                        val extractedFiles = ZipService.unzipFile(zipFile.absolutePath, extractDir.absolutePath)

                        // Find cover.jpg, or cover.webp in any case
                        val coverImage = extractedFiles.find {
                            // The cover match is case-sensitive for cover.jpg but not for
                            // cover.webp. The first match in extraction order wins, and with no
                            // match imagePath becomes an empty string.
                            it.endsWith("cover.jpg") ||
                                    it.endsWith("cover.webp", ignoreCase = true)
                        }
                        val dataFile = extractedFiles.find { it.endsWith("data.json") }

                        if (dataFile != null) {
                            val json = JSONObject(File(dataFile).readText())
                            val imageFilePath = json.optString("imageFile", "")
                            val videoFilePath = json.optString("videoFile", "")
                            Log.d("FileDetails", "Downloading images from: $imageFilePath")
                            Log.d("FileDetails", "Video File Path: $videoFilePath")

                            // The avatar is found only when a file name ends in exactly
                            // avatar.WEBP, with the upper-case extension.
                            val avatarPath = extractedFiles.find { it.endsWith("avatar.WEBP") }

                            val workingHoursJson = json.optJSONObject("workingHours")
                            val workingHours = workingHoursJson?.let {
                                WorkingHours(
                                    days = it.optString("days", ""),
                                    startTime = it.optString("startTime", ""),
                                    endTime = it.optString("endTime", "")
                                )
                            }

                            val specificationsJson = json.optJSONObject("specifications")
                            val specifications = specificationsJson?.let {
                                Specifications(
                                    adLocation = it.optString("adLocation"),
                                    district = it.optString("district"),
                                    dealType = it.optString("dealType"),
                                    country = it.optString("country"),
                                    totalPrice = it.optString("totalPrice"),
                                    area = it.optString("area"),
                                    pricePerMeter = it.optString("pricePerMeter"),
                                    bedrooms = it.optString("bedrooms"),
                                    bathrooms = it.optString("bathrooms"),
                                    parkingSpots = it.optString("parkingSpots"),
                                    floor = it.optString("floor"),
                                    buildYear = it.optString("buildYear"),
                                    documentStatus = it.optString("documentStatus"),
                                    amenities = it.optString("amenities"),
                                    builder = it.optString("builder")
                                )
                            }

                            // Country from specifications, else from address
                            var finalSpecifications = specifications
                            // A non-empty specifications.country wins; otherwise address.country
                            // is used. For example, a specifications country of "" with an address
                            // country of UAE ends with UAE. The override applies only when
                            // specifications itself exists, so an archive that has only an address
                            // keeps specifications null.
                            val country = specificationsJson?.optString("country")?.takeIf { it.isNotEmpty() }
                                ?: json.optJSONObject("address")?.optString("country", "")
                            if (!country.isNullOrEmpty() && finalSpecifications != null) {
                                finalSpecifications = finalSpecifications.copy(country = country)
                            }

                            val contactJson = json.optJSONObject("contact")
                            // Every contact field falls back to an empty string, whether the whole
                            // contact object or a single key is missing.
                            val contact = ContactInfo(
                                address = contactJson?.optString("address", "") ?: "",
                                landline = contactJson?.optString("landline", "") ?: "",
                                mobile = contactJson?.optString("mobile", "") ?: "",
                                whatsapp = contactJson?.optString("whatsapp", "") ?: "",
                                instagram = contactJson?.optString("instagram", "") ?: "",
                                email = contactJson?.optString("email", "") ?: "",
                                website = contactJson?.optString("website", "") ?: "",
                                telegram = contactJson?.optString("telegram", "") ?: ""
                            )

                            val locationJson = json.optJSONObject("location")
                            // The coordinates array is read as [longitude, latitude]: for [55.3,
                            // 25.2], latitude is 25.2 and longitude is 55.3. A missing array gives
                            // 0.0 for both.
                            val coordinates = locationJson?.optJSONArray("coordinates")
                            val location = Location(
                                latitude = coordinates?.optDouble(1) ?: 0.0,
                                longitude = coordinates?.optDouble(0) ?: 0.0
                            )

                            // Get ALL extracted files that are images (jpg, jpeg, png, webp in any case)
                            val allImages = extractedFiles.filter { filePath ->
                                filePath.endsWith(".jpg", ignoreCase = true) ||
                                        filePath.endsWith(".jpeg", ignoreCase = true) ||
                                        filePath.endsWith(".png", ignoreCase = true) ||
                                        filePath.lowercase().endsWith(".webp")
                            }

                            // Add EntertainmentItem for downloaded files
                            items.add(
                                EntertainmentItem(
                                    videoFile = json.optString("videoFile", ""),
                                    title = json.optString("title", ""),
                                    description = json.optString("description", ""),
                                    imagePath = coverImage ?: "",
                                    images = allImages,
                                    category = json.optString("category", ""),
                                    contact = contact,
                                    location = location,
                                    fileName = path,
                                    imageFilePath = imageFilePath,
                                    avatarPath = avatarPath ?: "",
                                    username = json.optString("username", ""),
                                    usermobile = json.optString("usermobile", ""),
                                    workingHours = workingHours,
                                    specifications = finalSpecifications
                                )
                            )
                        }
                        // The downloaded archive is removed once it has been unpacked, whether or
                        // not it held data.json. The extracted files stay in external storage
                        // because the item points at them, including images, which lists every
                        // extracted jpg, jpeg, png or webp file, the cover and avatar among them.
                        zipFile.delete()
                    } catch (e: Exception) {
                        // A failure in one archive is written to both Logcat and standard output,
                        // and the loop moves on to the next link.
                        Log.e("TafrihatViewModel", "Error processing $path: ${e.message}")
                        println("Error processing $path: ${e.message}")
                    }
                }

                // The list is assigned once, after every archive has been handled, so collectors
                // never see a partial list. This also drops any Go API items loaded earlier.
                _entertainmentItems.value = items

            } catch (e: Exception) {
                Log.e("TafrihatViewModel", "Process error: ${e.message}")
                println("Process error: ${e.message}")
            }
        }
    }

    /**
     * Refreshes the Go API share of the list for one category and keeps the archive items. Entries
     * whose fileName is a 24-character lowercase hex id are removed at once, then
     * GoApiClient.getAds is asked for up to 20 ads. When the callback gets a body, hex-id entries
     * are removed again from the list as it is at that moment and the newly parsed ones are
     * appended, so overlapping calls do not pile up duplicates. A null response leaves the list
     * with no Go API items.
     */
    fun startProcessFromGoAPI(context: Context, category: String) {
        viewModelScope.launch {
            // Clear old Go API items when starting fresh
            val currentItems = _entertainmentItems.value.filter { item ->
                // Keep items that are NOT from Go API
                !item.fileName.matches(Regex("^[a-f0-9]{24}$"))
            }
            _entertainmentItems.value = currentItems
            Log.d("TafrihatViewModel", "üßπ Cleared Go API items, kept ${currentItems.size} CDN items")

            GoApiClient.getAds(
                category = category,
                callback = { response ->
                    if (response != null) {
                        // Passing the context lets the parser resolve the base URL through
                        // ServerConfig; without it a fixed fallback base is used.
                        val goApiItems = parseGoAPIResponse(response, context) // Context is used for building URLs
                        // The list is read again here, not taken from currentItems, so that
                        // changes made while the request was in flight, such as a finished
                        // startProcess, are kept.
                        val currentList = _entertainmentItems.value.toMutableList()

                        // First remove ALL Go API items, then add fresh ones
                        currentList.removeAll { item ->
                            item.fileName.matches(Regex("^[a-f0-9]{24}$"))
                        }

                        // Add fresh Go API items from the new response
                        currentList.addAll(goApiItems)
                        _entertainmentItems.value = currentList

                        Log.d("TafrihatViewModel", "‚úÖ Go API: ${goApiItems.size} items loaded, replaced old items")
                    } else {
                        Log.e("TafrihatViewModel", "‚ùå Go API: Failed to fetch ads")
                    }
                },
                context = context,
                limit = 20
            )
        }
    }

    /**
     * Turns a Go API listing response into items. The body must be an object with success set to
     * true and a data array; otherwise an empty list is returned. Fields are read with opt calls,
     * so absent values become the defaults given here. A data element that is not an object throws
     * and ends the loop, but the items parsed before it are still returned because the catch only
     * logs.
     */
    private fun parseGoAPIResponse(response: String, context: Context? = null): List<EntertainmentItem> {
        val items = mutableListOf<EntertainmentItem>()

        try {
            val json = JSONObject(response)

            // Check success status
            val success = json.optBoolean("success", false)
            if (!success) {
                Log.e("TafrihatViewModel", "Go API returned success=false")
                return items
            }

            // Get data array
            val dataArray = json.optJSONArray("data") ?: return items

            for (i in 0 until dataArray.length()) {
                val adJson = dataArray.getJSONObject(i)

                // Parse contact from nested "contact" object, falling back to top-level fields
                val contactJson = adJson.optJSONObject("contact")
                // A contact field falls back to the ad's top-level field only when the whole
                // contact object is absent. When the object exists but lacks a key, the value is
                // empty, and telegram has no top-level fallback at all.
                val contact = ContactInfo(
                    address = contactJson?.optString("address", "") ?: adJson.optString("address", ""),
                    landline = contactJson?.optString("landline", "") ?: adJson.optString("landline", ""),
                    mobile = contactJson?.optString("mobile", "") ?: adJson.optString("mobile", ""),
                    whatsapp = contactJson?.optString("whatsapp", "") ?: adJson.optString("whatsapp", ""),
                    instagram = contactJson?.optString("instagram", "") ?: adJson.optString("instagram", ""),
                    email = contactJson?.optString("email", "") ?: adJson.optString("email", ""),
                    website = contactJson?.optString("website", "") ?: adJson.optString("website", ""),
                    telegram = contactJson?.optString("telegram", "") ?: ""
                )

                // Parse location from nested "location" object
                val locationJson = adJson.optJSONObject("location")
                // Go API locations use named lat and lng keys rather than a coordinates array;
                // each is 0.0 when missing.
                val location = Location(
                    latitude = locationJson?.optDouble("lat", 0.0) ?: 0.0,
                    longitude = locationJson?.optDouble("lng", 0.0) ?: 0.0
                )

                // Parse working hours from nested "workingHours" object
                val workingHoursJson = adJson.optJSONObject("workingHours")
                val workingHours = workingHoursJson?.let {
                    WorkingHours(
                        days = it.optString("days", ""),
                        startTime = it.optString("startTime", ""),
                        endTime = it.optString("endTime", "")
                    )
                }

                // The ad id becomes the item's fileName, and that value is what marks the item as
                // a Go API entry elsewhere in this class.
                val adId = adJson.optString("id", "")
                val imagesArray = adJson.optJSONArray("images")
                val imagesList = mutableListOf<String>()
                if (imagesArray != null) {
                    for (j in 0 until imagesArray.length()) {
                        var imgPath = imagesArray.getString(j)

                        // Rewrite /uploaded-images/ paths to the /image/<id>/ format
                        if (imgPath.contains("/uploaded-images/")) {
                            // Paths under /uploaded-images/ are rebuilt around the ad id:
                            // .../uploaded-images/p1.jpg for ad id X becomes
                            // <base>/image/X/p1.jpg. Other paths are kept as given.
                            val fileName = imgPath.substringAfterLast("/")
                            val baseUrl = context?.let { ServerConfig.getBaseUrl(it) } ?: "https://app-server.example"
                            imgPath = "$baseUrl/image/$adId/$fileName"
                        }

                        imagesList.add(imgPath)
                    }
                }

                // Get video from videos array
                val videosArray = adJson.optJSONArray("videos")
                var videoFile = ""

                // Only the first entry of videos becomes videoFile.
                if (videosArray != null && videosArray.length() > 0) {
                    videoFile = videosArray.optString(0, "")
                    Log.d("TafrihatViewModel", "Video URL found: $videoFile")
                }

                // Go API field names: name (falling back to title) and cover_image
                val title = adJson.optString("name", adJson.optString("title", ""))
                val description = adJson.optString("description", "")

                // Make cover_image an absolute URL
                val rawImageUrl = adJson.optString("cover_image", "")
                val baseUrl = context?.let { ServerConfig.getBaseUrl(it) } ?: "https://app-server.example"

                // cover_image is made absolute in one of three ways. An http or https value goes
                // through ServerConfig.fixUrl when a context exists; a value starting with / gets
                // the base prepended; any other non-empty value gets the base plus a slash, so
                // /img/a.jpg and img/a.jpg both become <base>/img/a.jpg. An empty value stays
                // empty.
                val fixedImageUrl = when {
                    rawImageUrl.startsWith("http") -> {
                        // Absolute URL - let ServerConfig adjust it
                        context?.let { ServerConfig.fixUrl(it, rawImageUrl) } ?: rawImageUrl
                    }
                    rawImageUrl.startsWith("/") -> {
                        // Starts with slash - prepend base URL
                        "$baseUrl$rawImageUrl"
                    }
                    rawImageUrl.isNotEmpty() -> {
                        // Doesn't start with slash or http - add slash and base URL
                        "$baseUrl/$rawImageUrl"
                    }
                    else -> ""
                }

                val category = adJson.optString("category", "")
                // avatarPath is built from the same field with the same three branches as
                // imagePath, so the two fields end up with the same URL.
                val adAvatar = adJson.optString("cover_image", "") // The cover image also serves as the avatar
                // Make the avatar an absolute URL
                val avatarPathFinal = if (adAvatar.startsWith("http")) {
                    context?.let { ServerConfig.fixUrl(it, adAvatar) } ?: adAvatar
                } else if (adAvatar.startsWith("/")) {
                    "$baseUrl$adAvatar"
                } else if (adAvatar.isNotEmpty()) {
                    "$baseUrl/$adAvatar"
                } else {
                    ""
                }

                val username = adJson.optString("username", "")
                // When usermobile is absent, the ad's mobile field is used instead.
                val usermobile = adJson.optString("usermobile", adJson.optString("mobile", ""))

                // Status fields (Go API specific)
                val isOpen = adJson.optBoolean("is_open", true)
                val isClosingSoon = adJson.optBoolean("is_closing_soon", false)
                val statusText = adJson.optString("status_text", "")

                val item = EntertainmentItem(
                    videoFile = videoFile,
                    title = title,
                    description = description,
                    imagePath = fixedImageUrl,
                    images = imagesList,
                    category = category,
                    contact = contact,
                    location = location,
                    fileName = adId,
                    imageFilePath = "",
                    avatarPath = avatarPathFinal,
                    username = username,
                    usermobile = usermobile,
                    workingHours = workingHours,
                    isOpen = isOpen,
                    isClosingSoon = isClosingSoon,
                    statusText = statusText
                )
                items.add(item)
            }

            Log.d("TafrihatViewModel", "✅ Parsed ${items.size} items from Go API")
        } catch (e: Exception) {
            Log.e("TafrihatViewModel", "❌ Parse error: ${e.message}")
        }

        return items
    }


    /**
     * Collects the download links of data.zip entries from each subfolder's files, paired with
     * their date strings, and returns the links newest first. The dates are compared as text,
     * which follows time order only for fixed-width formats that run from the most to the least
     * significant field. When a required key is missing, parsing stops there and the links
     * gathered so far are still sorted and returned.
     */
    private fun parseDataFilesOnly(response: String): List<String> {
        val filesWithTimestamp = mutableListOf<Pair<String, String>>() // path, timestamp
        try {
            val jsonObject = JSONObject(response)
            val subfolders = jsonObject.getJSONArray("subfolders")

            for (i in 0 until subfolders.length()) {
                val subfolder = subfolders.getJSONObject(i)
                val filesArray = subfolder.getJSONArray("files")

                for (j in 0 until filesArray.length()) {
                    val fileObj = filesArray.getJSONObject(j)
                    val downloadLink = fileObj.getString("download_link")
                    val lastModified = fileObj.getString("date")

                    // endsWith is case-sensitive here, so a link ending in DATA.ZIP is not
                    // collected.
                    if (downloadLink.endsWith("data.zip")) {
                        filesWithTimestamp.add(downloadLink to lastModified)
                    }
                }
            }
        } catch (e: Exception) {
            println("Parse error: ${e.message}")
        }

        // Sort by the date string, descending
        return filesWithTimestamp
            .sortedByDescending { it.second }
            .map { it.first }
    }


    /**
     * Empties cacheDir before a new download run. Plain files are deleted, and each subdirectory
     * has its direct children deleted and then itself. File.delete does not remove a non-empty
     * directory, so a subdirectory holding further folders stays after this pass; image_cache is
     * then removed recursively in full. Errors are only printed and never stop the load that
     * called this.
     */
    private fun cleanupFiles(context: Context) {
        try {
            context.cacheDir.listFiles()?.forEach {
                if (it.isDirectory) {
                    it.listFiles()?.forEach { file -> file.delete() }
                    it.delete()
                } else {
                    it.delete()
                }
            }

            // Clear the image cache
            context.cacheDir.resolve("image_cache").apply {
                if (exists()) deleteRecursively()
            }
        } catch (e: Exception) {
            println("Cleanup error: ${e.message}")
        }
    }

    /**
     * Returns every download_link from every subfolder in listing order, without the data.zip
     * filter or the date sort of parseDataFilesOnly. On a malformed body it returns whatever was
     * collected before the error.
     */
    private fun parseResponse(response: String): List<String> {
        val urls = mutableListOf<String>()
        try {
            val jsonObject = JSONObject(response)
            val subfolders = jsonObject.getJSONArray("subfolders")

            for (i in 0 until subfolders.length()) {
                val subfolder = subfolders.getJSONObject(i)
                val filesArray = subfolder.getJSONArray("files")

                for (j in 0 until filesArray.length()) {
                    val fileObj = filesArray.getJSONObject(j)
                    urls.add(fileObj.getString("download_link"))
                }
            }
        } catch (e: Exception) {
            println("Parse error: ${e.message}")
        }
        return urls
    }

    /**
     * HTTP client for the CDN delete request in deleteItem, built once for each ViewModel
     * instance.
     */
    internal val client = OkHttpClient()

    /**
     * Declared as a nested, not inner, class, so it holds no reference to the enclosing ViewModel.
     * It reads isEditing, title and description from its launching Intent and shows them in two
     * editable fields; a missing text extra starts its field empty.
     */
    class AddEntertainmentActivity : ComponentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val isEditing = intent.getBooleanExtra("isEditing", false)
            val title = intent.getStringExtra("title")
            val description = intent.getStringExtra("description")

            setContent {
                DubaiAppTheme {
                    // remember keeps the typed text across recompositions; the extras only seed
                    // the first value.
                    var titleText by remember { mutableStateOf(title ?: "") }
                    var descriptionText by remember { mutableStateOf(description ?: "") }
                    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                        // The heading shows one of two labels, chosen by isEditing.
                        Text(if (isEditing) "ویرایش" else "افزودن", style = MaterialTheme.typography.titleLarge)
                        OutlinedTextField(
                            value = titleText,
                            onValueChange = { titleText = it },
                            label = { Text("عنوان") },
                            modifier = Modifier.fillMaxWidth()
                        )
                        OutlinedTextField(
                            value = descriptionText,
                            onValueChange = { descriptionText = it },
                            label = { Text("توضیحات") },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}
