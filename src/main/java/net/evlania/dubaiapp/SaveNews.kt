/*
 * Packs a news item into a zip in the app cache and uploads it to a server, replacing the old item
 * first when editing. In edit mode, saveNews asks the server's delete_file endpoint to remove the
 * old file and stops if that fails. It then builds the zip name and writes info.json, image.jpg
 * and, if set, avatar.jpg into the zip. Finally it posts the zip with its category to the upload
 * endpoint. OkHttp's execute blocks the calling thread, and every toast helper below is run inside
 * withContext(Dispatchers.Main). isLoading is set at the start and cleared in finally, so it is
 * reset on every exit.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.json.JSONObject

suspend fun saveNews(
    isEditing: Boolean,
    newsFileName: String,
    context: Context,
    activity: AddNewsActivity,
    isLoading: MutableState<Boolean>,
    userProfileInfo: MutableState<String>,
    selectedCategory: MutableState<String?>,
    currentPersianDate: String,
    currentWeekDay: String,
    title: MutableState<String>,
    content: MutableState<String>,
    source: MutableState<String>,
    imageUri: MutableState<Uri?>,
    userAvatarUri: MutableState<Uri?>,
) {
    try {
        isLoading.value = true
        // استخراج نام فایل برای خبر در حالت ویرایش
        val existingFileName = if (isEditing && newsFileName.isNotEmpty()) {
            // The name is taken from the second-to-last path segment, which is the folder holding
            // the file. For example, "Dubai/sport/item/news.zip" gives "item". A bare "item.zip"
            // has one segment and gives "item".
            val pathParts = newsFileName.replace("\\", "/").split("/")
            if (pathParts.size > 1) {
                pathParts[pathParts.size - 2]
            } else {
                newsFileName.substringBeforeLast(".zip")
            }
        } else {
            ""
        }

        // در حالت ویرایش، اول فایل قبلی رو حذف می‌کنیم
        // اگه حذف موفق نباشه، ذخیره ادامه پیدا نمی‌کنه
        if (isEditing && newsFileName.isNotEmpty()) {
            try {
                // Removes every "Dubai\" or "Dubai/" in the path, so "Dubai/sport/x.zip" becomes
                // "sport/x.zip".
                val oldFilePath = newsFileName.replace("Dubai\\", "").replace("Dubai/", "")
                val deleteBody = FormBody.Builder()
                    .add("file_path", oldFilePath)
                    .build()
                val deleteRequest = Request.Builder()
                    .url("${ServerConfig.getBaseUrl(context)}/delete_file")
                    .post(deleteBody)
                    .build()

                val deleteClient = OkHttpClient()
                // If the server answers with a non-2xx status, the function returns before any zip
                // is built. The old file then stays on the server and nothing is uploaded.
                deleteClient.newCall(deleteRequest).execute().use { deleteResponse ->
                    if (!deleteResponse.isSuccessful) {
                        withContext(Dispatchers.Main) {
                            showDeleteFailure(deleteResponse, context)
                        }
                        isLoading.value = false
                        return
                    }
                    Log.d("DeleteFile", "فایل با موفقیت حذف شد: $oldFilePath")
                }
            } catch (e: Exception) {
                // Network or I/O errors from the delete call also abort the save, so no upload
                // follows a failed delete.
                withContext(Dispatchers.Main) {
                    showDeleteError(e, context)
                }
                isLoading.value = false
                return
            }
        }

        // ساخت لیبل جدید فقط اگه لازم باشه
        val fileName = if (isEditing && existingFileName.isNotEmpty()) {
            existingFileName // از نام فایل قبلی استفاده می‌کنیم
        } else {
            // userProfileInfo must look like "name - mobile". Without " - ", index 1 throws, and
            // the outer catch reports it as an upload error. A null selectedCategory also throws
            // there through !!.
            val cleanName = userProfileInfo.value.split(" - ")[0]
            val cleanMobile = userProfileInfo.value.split(" - ")[1]
            val dateStr = activity.convertPersianToEnglishNumbers(PersianDateConverter.getCurrentPersianDate())
            // A new name looks like "Name_Mobile_category_<date>_14-05-09", with the clock time
            // formatted as hours-minutes-seconds.
            val timeStr = SimpleDateFormat("HH-mm-ss", Locale.ENGLISH).format(Date())
            "${cleanName}_${cleanMobile}_${activity.getEnglishCategory(selectedCategory.value!!)}_${dateStr}_${timeStr}"
        }

        val cacheDir = context.cacheDir
        val category = activity.getEnglishCategory(selectedCategory.value!!)
        // The English category becomes a subfolder of the cache dir, and mkdirs creates it before
        // the stream opens the file.
        val zipFile = File(cacheDir, "$category/$fileName.zip")
        zipFile.parentFile?.mkdirs()

        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            val cleanName = userProfileInfo.value.split(" - ")[0]
            val cleanMobile = userProfileInfo.value.split(" - ")[1]
            val newsJson = JSONObject().apply {
                put("title", title.value)
                put("content", content.value)
                put("source", source.value)
                put("date", currentPersianDate)
                put("weekDay", currentWeekDay)
                put("author", cleanName)
                put("authorMobile", cleanMobile)
                // The JSON time comes from its own clock read. It can differ from the time in a
                // new file name, and in edit mode the reused name keeps the old time.
                val calendar = Calendar.getInstance()
                put("time", String.format(Locale.ENGLISH, "%02d-%02d-%02d",
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND)
                ))
                put("category", category)
            }
            zos.putNextEntry(ZipEntry("info.json"))
            // Kotlin's toByteArray encodes as UTF-8, so Persian text is stored as UTF-8.
            zos.write(newsJson.toString().toByteArray())
            zos.closeEntry()

            // A null imageUri throws through !!, and the outer catch aborts the save. A null
            // stream just leaves out image.jpg. The image is decoded and re-encoded as JPEG at
            // quality 90 through a temp file, whatever its source format.
            context.contentResolver.openInputStream(imageUri.value!!)?.use { input ->
                val bitmap = BitmapFactory.decodeStream(input)
                val tempFile = File(cacheDir, "temp_image.jpg")
                tempFile.outputStream().use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                }
                zos.putNextEntry(ZipEntry("image.jpg"))
                FileInputStream(tempFile).use { it.copyTo(zos) }
                zos.closeEntry()
                tempFile.delete()
            }

            // The avatar is optional. Its errors are only printed, so the zip is still uploaded
            // without avatar.jpg.
            userAvatarUri.value?.let { uri ->
                try {
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        val bitmap = BitmapFactory.decodeStream(input)
                        val tempFile = File(cacheDir, "temp_avatar.jpg")
                        tempFile.outputStream().use { out ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                        }
                        zos.putNextEntry(ZipEntry("avatar.jpg"))
                        FileInputStream(tempFile).use { it.copyTo(zos) }
                        zos.closeEntry()
                        tempFile.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // آپلود فایل جدید
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", zipFile.name, zipFile.asRequestBody("application/zip".toMediaType()))
            .addFormDataPart("category", category)
            .build()
        val request = Request.Builder()
            .url("${ServerConfig.getBaseUrl(context)}/upload")
            .post(requestBody)
            .build()
        // showUploadResult reads the response inside use, before the response is closed.
        OkHttpClient().newCall(request).execute().use { response ->
            withContext(Dispatchers.Main) {
                showUploadResult(response, context, isEditing, activity)
            }
        }
        zipFile.delete()
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showUploadError(context, e)
        }
    } finally {
        // Runs on every exit, including the early returns after a failed delete.
        isLoading.value = false
    }
}

private fun showDeleteFailure(response: Response, context: Context) {
    // Shows the HTTP status code of the failed delete request.
    Toast.makeText(context, "خطا در حذف فایل قبلی: ${response.code}", Toast.LENGTH_SHORT).show()
}

private fun showDeleteError(e: Exception, context: Context) {
    Toast.makeText(context, "خطا در حذف: ${e.message}", Toast.LENGTH_SHORT).show()
}

/**
 * On success the screen closes, so the list is shown again; on failure it stays open with its
 * fields for another try.
 */
private fun showUploadResult(response: Response, context: Context, isEditing: Boolean, activity: AddNewsActivity) {
    // isSuccessful holds for status codes 200 to 299; any other code keeps the screen open and
    // shows that code.
    if (response.isSuccessful) {
        Toast.makeText(context, if (isEditing) "خبر با موفقیت ویرایش شد" else "خبر با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show()
        activity.finish()
    } else {
        Toast.makeText(context, "خطا در آپلود: ${response.code}", Toast.LENGTH_SHORT).show()
    }
}
