package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.withAuth
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/* ───────── ENHANCE QUOTA ─────────
   GET /api/enhance-description returns the user's remaining enhance quota.
   Returns the remaining count, or null if it couldn't be fetched. */
private suspend fun fetchEnhanceQuota(context: Context): Int? = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""
        val request = Request.Builder().url("$baseUrl/api/enhance-description").get().withAuth(token).build()
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val json = JSONObject(response.body?.string() ?: "{}")
            if (!json.optBoolean("success", false)) return@withContext null
            // A missing or negative "remaining" becomes null, so callers can't tell an unknown
            // quota from a failed fetch.
            json.optInt("remaining", -1).takeIf { it >= 0 }   // -1 = missing / unknown
        }
    } catch (e: Exception) { null }
}

/* ───────── AI DESCRIPTION ENHANCE ─────────
   Posts the user's raw description to /api/enhance-description and returns
   the enhanced text, or the server's message on failure. */
private suspend fun enhanceDescription(context: Context, rawText: String, category: String): EnhanceResult = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""
        val body = JSONObject().apply { put("text", rawText); put("category", category) }
        val request = Request.Builder().url("$baseUrl/api/enhance-description")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .withAuth(token).build()
        // The HTTP status isn't checked. An error response is still parsed so its "message"
        // reaches the user. A body that isn't JSON throws and lands in the catch.
        OkHttpClient().newCall(request).execute().use { response ->
            val json = JSONObject(response.body?.string() ?: "{}")
            // Quota is read before checking success, so a refused enhance still reports how many
            // uses are left.
            val remaining = json.optInt("remaining", -1).takeIf { it >= 0 }
            if (json.optBoolean("success", false)) {
                EnhanceResult(json.optString("description").ifBlank { null }, null, remaining = remaining)
            } else {
                EnhanceResult(null, json.optString("message").ifBlank { null }, remaining = remaining)
            }
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "enhance failed: ${e.message}")
        // Both fields null marks a local or network failure, unlike a server refusal, which
        // usually carries a message.
        EnhanceResult(null, null)
    }
}

/* ───────── AD FOR EDIT (fetch) ─────────
   Pulls an existing ad for editing from the universal /create-ad?id=&category=
   page, which embeds the ad data in its <script id="ad-edit-data"> block. */
private suspend fun fetchAdForEdit(context: Context, category: String, uniqueId: String): AdEditData? = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val token = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""

        // Universal page embeds the ad JSON in a script tag for any category.
        val pageReq = Request.Builder()
            .url("$baseUrl/create-ad?id=$uniqueId&category=$category")
            .get().withAuth(token).build()
        OkHttpClient().newCall(pageReq).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val html = response.body?.string() ?: return@withContext null
            // Only the first marker is used. The JSON is everything from the end of the marker to
            // the next closing script tag. If either is missing, null is returned.
            val marker = "id=\"ad-edit-data\">"
            val start = html.indexOf(marker)
            if (start < 0) return@withContext null
            val from = start + marker.length
            val to = html.indexOf("</script>", from)
            if (to < 0) return@withContext null
            // Malformed embedded JSON throws here and is turned into null by the catch.
            val ad = JSONObject(html.substring(from, to))
            val contact = ad.optJSONObject("contact")
            val files = ad.optJSONObject("files")
            val logoPath = ad.optString("logo")
            // Both slash styles are stripped, so "a/b\\logo.png" yields "logo.png".
            val logoFile = logoPath.substringAfterLast('/').substringAfterLast('\\')
            // Cover image — pass the raw reference.
            val coverRef = files?.optString("cover").orEmpty()
            // Extra gallery photos — bare filenames, skipping blanks and logos.
            val galleryFiles = mutableListOf<String>()
            files?.optJSONArray("images")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val name = arr.optString(i)
                    // The logo check ignores case, so "Logo1.jpg" is also skipped.
                    if (name.isNotBlank() && !name.lowercase().startsWith("logo")) galleryFiles.add(name)
                }
            }
            // Coordinates — flat latitude/longitude, else GeoJSON location.coordinates ([lng, lat]).
            var lat = ad.optDouble("latitude", 0.0)
            var lng = ad.optDouble("longitude", 0.0)
            // A pair of exact zeros counts as unset. If the GeoJSON fallback is also absent, both
            // values stay 0.0.
            if (lat == 0.0 && lng == 0.0) {
                ad.optJSONObject("location")?.optJSONArray("coordinates")?.let { c ->
                    if (c.length() >= 2) { lng = c.optDouble(0, 0.0); lat = c.optDouble(1, 0.0) }
                }
            }
            AdEditData(
                title = ad.optString("title").ifBlank { ad.optString("name") },
                titleEn = ad.optString("titleEn"),
                description = ad.optString("description"),
                category = ad.optString("category").ifBlank { category },
                address = contact?.optString("address").orEmpty(),
                mobile = contact?.optString("mobile").orEmpty(),
                latitude = lat,
                longitude = lng,
                existingGallery = galleryFiles,
                // Bare logo filename with its real extension; empty if no logo exists.
                logoFilename = if (logoFile == ".") "" else logoFile,
                coverRef = coverRef
            )
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "fetchAdForEdit failed: ${e.message}")
        null
    }
}
