/*
 * Deletes an entertainment item from the server and reports the outcome through a Boolean
 * callback. It finds the item in the view model's loaded list to get its category, then reads the
 * user name, mobile and unique id from the zip file name. It then sends three requests in order: a
 * JSON delete to delete_location, then form deletes to delete_file for the data zip and the images
 * zip. The requests run with blocking execute on viewModel.client. Every exit hands its result to
 * callback on Dispatchers.Main.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The lookup matches the raw fileName, with its Dubai prefix. Only the parsing below uses the
 * normalized name.
 */
internal suspend fun deleteItemFile(
    fileName: String,
    viewModel: TafrihatViewModel,
    context: Context?,
    callback: (Boolean) -> Unit
) {
    try {
        // حذف پیشوند Dubai از مسیر فایل ورودی
        val normalizedFileName =
            fileName.replace("Dubai\\", "").replace("Dubai/", "")

        // پیدا کردن category از داده‌های بارگذاری شده
        val item =
            viewModel.entertainmentItems.value.find { it.fileName == fileName }  // fileName کامل باشد
        if (item == null) {
            Log.e("EntertainmentAPI", "آیتم برای حذف یافت نشد: $fileName")
            withContext(Dispatchers.Main) {
                callback(false)
            }
            return
        }

        // A null category becomes empty, so a missing category and a blank one both fail here.
        val category = item.category ?: ""
        if (category.isEmpty()) {
            Log.e("EntertainmentAPI", "دسته‌بندی برای آیتم خالی است: $fileName")
            withContext(Dispatchers.Main) {
                callback(false)
            }
            return
        }

        // استخراج اطلاعات از نام فایل
        val zipFileName =
            normalizedFileName.split("/", "\\").last()  // فقط نام فایل zip
        // Example: "Dubai/cafe/user_0912_id7_cafe_data.zip" gives the zip name
        // "user_0912_id7_cafe_data.zip", which splits into five parts. That yields name "user",
        // mobile "0912", unique id "id7" and folder "user_0912".
        val parts = zipFileName.split("_")
        // At least four parts are required, but only the first three are read.
        if (parts.size < 4) {
            Log.e("FileDeletion", "فرمت نام فایل نامعتبر است: $zipFileName")
            withContext(Dispatchers.Main) {
                callback(false)
            }
            return
        }

        val name = parts[0] // نام کاربری
        val mobile = parts[1] // موبایل
        val uniqueId = parts[2] // شناسه یکتا
        val userFolder = "${name}_$mobile" // پوشه کاربر
        Log.d(
            "FileDeletion",
            "اطلاعات استخراج شده - نام کاربری: $name، موبایل: $mobile، شناسه یکتا: $uniqueId، دسته‌بندی: $category"
        )

        // حذف مکان
        val requestBody = JSONObject().apply {
            put("uniqueId", uniqueId)
            put("category", category)
            put("userFolder", userFolder)
        }
        Log.d(
            "FileDeletion",
            "داده‌های درخواست حذف مکان: $requestBody"
        )
        val mediaType = "application/json".toMediaType()
        val jsonRequest = requestBody.toString().toRequestBody(mediaType)
        // استفاده از context برای گرفتن baseUrl دینامیک
        val baseUrl = context?.let { ServerConfig.getBaseUrl(it) } ?: "https://server.example"
        val deleteDbRequest = Request.Builder()
            .url("$baseUrl/delete_location")
            .post(jsonRequest)
            .build()
        // The database record must be removed first. If that fails, neither zip is touched and the
        // callback gets false.
        var deleteDbSuccess = false
        try {
            viewModel.client.newCall(deleteDbRequest).execute().use { response ->
                deleteDbSuccess = response.isSuccessful
                Log.d("FileDeletion", "پاسخ حذف مکان: ${response.code}")
            }
        } catch (e: Exception) {
            Log.e("FileDeletion", "خطا در حذف مکان", e)
        }
        if (!deleteDbSuccess) {
            withContext(Dispatchers.Main) {
                callback(false)
            }
            return
        }
        // حذف فایل data zip
        val dataFilePath =
            "$category/$userFolder/${name}_${mobile}_${uniqueId}_${category}_data.zip"
        // The server path is rebuilt from the parsed parts and the item's category, not copied
        // from the incoming file name. With the example above it becomes
        // "cafe/user_0912/user_0912_id7_cafe_data.zip".
        val deleteDataBody = FormBody.Builder()
            .add("file_path", dataFilePath)
            .build()
        val deleteDataRequest = Request.Builder()
            .url("$baseUrl/delete_file")
            .post(deleteDataBody)
            .build()
        // This flag is the only result reported after the location is deleted. It is false only
        // when both zip deletions fail, even though the location record is already gone.
        var deleteSuccess = false
        try {
            viewModel.client.newCall(deleteDataRequest).execute().use { response ->
                deleteSuccess = response.isSuccessful
                Log.d("FileDeletion", "پاسخ حذف فایل داده‌ها: ${response.code}")
            }
        } catch (e: Exception) {
            Log.e("FileDeletion", "خطا در حذف فایل داده‌ها", e)
        }
        // حذف فایل images zip
        val imageFilePath =
            "$category/$userFolder/${name}_${mobile}_${uniqueId}_${category}_images.zip"
        val deleteImageBody = FormBody.Builder()
            .add("file_path", imageFilePath)
            .build()
        val deleteImageRequest = Request.Builder()
            .url("$baseUrl/delete_file")
            .post(deleteImageBody)
            .build()
        // The images delete runs whether or not the data delete succeeded.
        try {
            viewModel.client.newCall(deleteImageRequest).execute().use { response ->
                deleteSuccess = deleteSuccess || response.isSuccessful  // اگر حداقل یکی موفق باشه
                Log.d("FileDeletion", "پاسخ حذف فایل تصاویر: ${response.code}")
            }
        } catch (e: Exception) {
            Log.e("FileDeletion", "خطا در حذف فایل تصاویر", e)
        }
        withContext(Dispatchers.Main) {
            callback(deleteSuccess)
        }
    } catch (e: Exception) {
        // Catches any failure outside the per-request handlers, such as errors while building
        // requests, and reports false.
        Log.e("FileDeletion", "خطا در فرآیند حذف", e)
        withContext(Dispatchers.Main) {
            callback(false)
        }
    }
}
