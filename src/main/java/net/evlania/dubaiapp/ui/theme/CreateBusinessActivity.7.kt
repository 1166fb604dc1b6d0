package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.util.Log
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.LatLng
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.withAuth
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

private fun adFileSha256(file: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    // The file is read in 64 KiB blocks, so it is never held in memory whole. The result is 64
    // lowercase hex characters.
    file.inputStream().use { input ->
        val buf = ByteArray(64 * 1024)
        var n: Int
        while (input.read(buf).also { n = it } != -1) digest.update(buf, 0, n)
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
}

/**
 * SHA-1 یک تکه به‌صورت hex.
 * اگر هش کردن شکست بخورد "" برمی‌گردد.
 */
private fun adChunkSha1(bytes: ByteArray): String {
    return try {
        val md = MessageDigest.getInstance("SHA-1")
        md.digest(bytes).joinToString("") { "%02x".format(it) }
    } catch (_: Exception) {
        ""
    }
}

private fun deleteSingleFile(
    client: OkHttpClient, base: String, token: String,
    category: String, uniqueId: String, fileName: String, mobile: String
) {
    try {
        val json = JSONObject().apply {
            put("category", category)
            put("uniqueId", uniqueId)
            put("fileName", fileName)
            put("usermobile", mobile)
        }
        val req = Request.Builder()
            .url("$base/api/delete-single-file")
            .post(json.toString().toRequestBody("application/json".toMediaType()))
            .withAuth(token)
            .build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) Log.w("CreateBusiness", "delete $fileName failed: ${resp.code}")
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "deleteSingleFile failed: ${e.message}")
    }
}

private fun uploadAd(
    client: OkHttpClient, base: String, token: String,
    category: String, uniqueId: String, title: String, mobile: String,
    file: File, fileType: String, isFirstFile: Boolean, isCover: Boolean
): String {
    // 🚀 تلاش اول: آپلود تکه‌ای (chunked)
    val chunked = uploadOneAdFileChunked(
        client, base, token, file, category, uniqueId, title, mobile,
        fileType, isFirstFile, isCover
    )
    // A null result means the chunked path failed, so the single-shot upload is tried with the
    // same arguments.
    if (chunked != null) {
        Log.d("CreateBusiness", "✅ آپلود از مسیرِ CHUNKED: ${file.name} → $chunked")
        return chunked
    }
    // ⚠️ فال‌بک: چون chunked شکست خورد، آپلود یک‌جا (single-shot) را امتحان کن
    Log.w("CreateBusiness", "⚠️ chunked شکست خورد → fallback به SINGLE-SHOT: ${file.name}")
    return uploadOneAdFile(client, base, token, file, category, uniqueId, title, mobile,
        fileType, isFirstFile, isCover)
}

/**
 * ارسال نهایی با /go_add_location.
 * فایل‌های جدید پیش از ارسال متادیتا آپلود می‌شوند.
 */
private suspend fun submitBusiness(
    context: Context,
    title: String,
    titleEn: String,
    description: String,
    address: String,
    contactPhone: String,
    categorySlug: String,
    logoNewFile: File?,
    gallery: List<GalleryPic>,
    coverNewFile: File?,
    startTime: String,
    endTime: String,
    location: LatLng,
    editUniqueId: String? = null,
    removedNames: List<String> = emptyList()
): Boolean = withContext(Dispatchers.IO) {
    // Any exception, including network or JSON errors, is logged and turned into false.
    try {
        val base = ServerConfig.getBaseUrl(context)
        // ✅ mobile و token از Room خوانده می‌شوند.
        val db = AppDatabase.getInstance(context)
        val prof = db.userProfileDao().getUserProfile()
        val mobile = prof?.mobile.orEmpty()
        // A blank username falls back to the mobile number.
        val username = prof?.username.orEmpty().ifBlank { mobile }
        val token = prof?.token.orEmpty()

        // Stop before any network call when there is no session, since every request needs the
        // mobile and the token.
        if (mobile.isBlank() || token.isBlank()) {
            Log.e("CreateBusiness", "no mobile/token in Room — not logged in?")
            return@withContext false
        }

        // A new listing gets a random UUID without dashes (32 hex characters). An edit reuses the
        // given id, so deletions and uploads go to the existing listing.
        val uniqueId = editUniqueId ?: UUID.randomUUID().toString().replace("-", "")
        val client = OkHttpClient()
        val isEdit = editUniqueId != null

        // 🧹 حذف تصاویری که کاربر حذف کرده — مستقیماً از سرور
        for (name in removedNames) {
            // Deletions run before uploads, and each failure is only logged, so the submit goes on
            // even if some removals did not happen.
            deleteSingleFile(client, base, token, categorySlug, uniqueId, name, mobile)
        }

        // آپلود فایل‌های جدید + اختصاص isFirstFile / isCover
        var firstUpload = !isEdit  // در ایجادِ جدید فقط اولین آپلود isFirstFile می‌گیرد
        var logoUrlOrFile: String? = null

        // لوگو
        if (logoNewFile != null) {
            val fileUrl = uploadAd(client, base, token, categorySlug, uniqueId, title, mobile,
                logoNewFile, "logo", firstUpload, false)
            // Once any file is uploaded, later uploads never carry isFirstFile.
            firstUpload = false
            logoUrlOrFile = fileUrl
        }
        // کاور
        if (coverNewFile != null) {
            // The returned name is not used. Only the isCover flag marks this file.
            uploadAd(client, base, token, categorySlug, uniqueId, title, mobile,
                coverNewFile, "image", firstUpload, true)
            firstUpload = false
        }
        // گالری
        var firstGallery = true
        for (pic in gallery) {
            val nf = pic.newFile ?: continue  // فایلِ قبلی را دوباره نمی‌فرستیم
            // The flag is set only for the first new gallery picture of a new listing with no
            // cover chosen. Edits and later pictures never set it.
            val willServerMakeCover = !isEdit && coverNewFile == null && firstGallery
            uploadAd(client, base, token, categorySlug, uniqueId, title, mobile,
                nf, "image", firstUpload, willServerMakeCover)
            firstGallery = false
            firstUpload = false
        }

        // ارسال متادیتا
        val body = JSONObject().apply {
            put("uniqueId", uniqueId)
            put("source", "android_app")
            put("category", categorySlug)
            put("username", username)
            put("usermobile", mobile)
            put("title", title)
            if (titleEn.isNotBlank()) put("titleEn", titleEn)
            put("description", description)
            put("latitude", location.latitude)
            put("longitude", location.longitude)
            put("location", JSONObject().apply {
                put("type", "Point")
                put("coordinates", JSONArray().apply {
                    // GeoJSON points list longitude before latitude, so this order is the reverse
                    // of the flat latitude and longitude fields above.
                    put(location.longitude); put(location.latitude)
                })
            })
            put("contact", JSONObject().apply {
                put("address", address)
                if (contactPhone.isNotBlank()) {
                    put("mobile", contactPhone)
                    put("whatsapp", contactPhone)
                }
            })
            // The key is left out when no new logo was uploaded in this call.
            if (logoUrlOrFile != null) put("logo", logoUrlOrFile)
            put("workingHours", JSONObject().apply {
                put("days", "Saturday, Sunday, Monday, Tuesday, Wednesday, Thursday")
                // Blank times default to 09:00–21:00.
                put("startTime", startTime.ifBlank { "09:00" })
                put("endTime", endTime.ifBlank { "21:00" })
                put("is24Hours", false)
            })
        }

        val req = Request.Builder()
            .url("$base/go_add_location")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .withAuth(token)
            .build()

        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) {
                Log.e("CreateBusiness", "add_location failed: ${resp.code}")
                return@withContext false
            }
            val text = resp.body?.string() ?: "{}"
            val json = JSONObject(text)
            // Either a true "success" flag or status "success" counts as success. A non-JSON body
            // throws and ends in false through the outer catch.
            json.optBoolean("success", false) || json.optString("status") == "success"
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "submitBusiness failed: ${e.message}")
        false
    }
}
