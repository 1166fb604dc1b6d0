/*
 * Uploads one ad in two phases on the IO dispatcher. Media items go up one by one in list order,
 * each in its own multipart request. Only after all of them succeed is a single JSON request sent,
 * carrying the ad's texts, specifications, optional coordinates, contact details and working
 * hours. The stored user profile supplies the mobile number sent in both phases and the token
 * given to withAuth. Any IOException raised along the way becomes "NO_INTERNET".
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.shared.LatLng
import net.evlania.dubaiapp.withAuth
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Saves one ad for adSaveProcess: every media item goes up through /go_upload_file, then the ad's
 * fields through /go_add_location under [uniqueId]. Returns "SUCCESS", "UPLOAD_FAILED",
 * "LOCATION_FAILED" or "NO_INTERNET", the results adSaveProcess tells apart.
 */
suspend fun saveData(
    context: Context,
    finalTitle: String,
    finalTitleEn: String,
    finalTitleAr: String,
    finalDescription: String,
    finalDescriptionEn: String,
    finalDescriptionAr: String,
    finalCategory: String,
    selectedBuilder: String,
    mediaItems: List<MediaItem>,
    selectedDescription: Map<String, String>,
    finalAddress: String,
    finalAddressEn: String,
    finalAddressAr: String,
    finalEmail: String,
    finalLandline: String,
    finalMobile: String,
    finalWhatsapp: String,
    finalInstagram: String,
    finalWebsite: String,
    finalLocation: LatLng?,
    finalStartTime: String,
    finalEndTime: String,
    finalSelectedDays: String,
    uniqueId: String
): String = withContext(Dispatchers.IO) {
    val base = ServerConfig.getBaseUrl(context)
    // The profile is read once and used for both phases. A null token becomes an empty string
    // before it is passed to withAuth.
    val prof = AppDatabase.getInstance(context).userProfileDao().getUserProfile()
    val mobile = prof.mobile
    val token = prof.token.orEmpty()
    // One client handles every request in this call.
    val client = OkHttpClient()
    try {
        // A compressed file is preferred over the original URI. If neither can be read, the save
        // stops with UPLOAD_FAILED. The first failed upload also ends the save, so later items and
        // the JSON request are never sent.
        mediaItems.forEachIndexed { index, item ->
            val bytes = item.compressedFilePath?.let { File(it).readBytes() }
                ?: context.contentResolver.openInputStream(item.uri)?.use { it.readBytes() }
                ?: return@withContext "UPLOAD_FAILED"
            // Only the first item gets isFirstFile true, and it also gets isCover true only when
            // it is an image. If a video comes first, isFirstFile is true and isCover is false for
            // every item.
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", item.name, bytes.toRequestBody("application/octet-stream".toMediaType()))
                .addFormDataPart("category", finalCategory)
                .addFormDataPart("uniqueId", uniqueId)
                .addFormDataPart("fileType", item.type)
                .addFormDataPart("fileName", item.name)
                .addFormDataPart("isFirstFile", if (index == 0) "true" else "false")
                .addFormDataPart("isCover", if (index == 0 && item.type == "image") "true" else "false")
                .addFormDataPart("title", finalTitle)
                .addFormDataPart("mobile", mobile)
                .build()
            // use closes the response after its status is read, whether or not the request
            // succeeded.
            val ok = client.newCall(Request.Builder().url("$base/go_upload_file").post(body).withAuth(token).build())
                .execute().use { it.isSuccessful }
            if (!ok) return@withContext "UPLOAD_FAILED"
        }

        val json = JSONObject().apply {
            put("uniqueId", uniqueId)
            put("source", "android_app")
            put("category", finalCategory)
            put("usermobile", mobile)
            put("title", finalTitle)
            put("titleEn", finalTitleEn)
            put("titleAr", finalTitleAr)
            put("description", finalDescription)
            put("descriptionEn", finalDescriptionEn)
            put("descriptionAr", finalDescriptionAr)
            put("builder", selectedBuilder)
            // The specification map becomes a nested JSON object with the same keys.
            put("specifications", JSONObject(selectedDescription))
            // Latitude and longitude are left out entirely when no location was picked.
            finalLocation?.let {
                put("latitude", it.latitude)
                put("longitude", it.longitude)
            }
            put("contact", JSONObject().apply {
                put("address", finalAddress)
                put("addressEn", finalAddressEn)
                put("addressAr", finalAddressAr)
                put("landline", finalLandline)
                put("mobile", finalMobile)
                put("whatsapp", finalWhatsapp)
                put("instagram", finalInstagram)
                put("website", finalWebsite)
                put("email", finalEmail)
            })
            put("workingHours", JSONObject().apply {
                put("days", finalSelectedDays)
                put("startTime", finalStartTime)
                put("endTime", finalEndTime)
            })
        }
        val request = Request.Builder().url("$base/go_add_location")
            .post(json.toString().toRequestBody("application/json".toMediaType()))
            .withAuth(token).build()
        // Only the response status decides the result; the body is not read.
        client.newCall(request).execute().use { if (it.isSuccessful) "SUCCESS" else "LOCATION_FAILED" }
    } catch (e: IOException) {
        Log.e("AdCreation", "saveData: ${e.message}")
        "NO_INTERNET"
    }
}
