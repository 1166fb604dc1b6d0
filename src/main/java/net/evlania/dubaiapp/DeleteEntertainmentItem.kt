/*
 * Asks the server to delete an entertainment item, building the request from fields packed into
 * the parcel's file path and posting them as JSON to delete_location. After the request, UI work
 * switches to the main thread: the response goes to showDeleteResult and a file name with too few
 * tokens goes to handleInvalidFileName. A missing name or any thrown exception resets both dialog
 * flags here and shows a toast.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

internal suspend fun deleteEntertainmentItem(
    parcel: EntertainmentItemParcel?,
    context: Context,
    onBackPressed: () -> Unit,
    isDeleting: MutableState<Boolean>,
    showDeleteConfirmDialog: MutableState<Boolean>
) {
    try {
        val fileName = parcel?.fileName ?: ""
        // A null parcel or a null file name becomes an empty string and takes the else branch.
        if (fileName.isNotEmpty()) {
            val parts = fileName.split("\\")
            val categoryName = parts[1]
            val filenameToken = parts.last().split("_")
            // Tokens past the third are ignored.
            if (filenameToken.size >= 3) {
                val userId = filenameToken[0]
                val folderName = filenameToken[1]
                val locationUniqueId = filenameToken[2]

                val deleteData = JSONObject().apply {
                    put("uniqueId", locationUniqueId)
                    put("category", categoryName)           // parts[1]
                    put("userFolder", "${userId}_${folderName}")  // user_folder
                }

                Log.d("DeleteAdvertisement", "ارسال درخواست حذف: $deleteData")

                val client = OkHttpClient()
                val body = deleteData.toString().toRequestBody("application/json".toMediaType())
                val request = Request.Builder()
                    .url("${net.evlania.dubaiapp.ServerConfig.getBaseUrl(context)}/delete_location")
                    .post(body)
                    .build()

                // Blocks until the server replies; network failures throw into the catch block.
                val response = client.newCall(request).execute()
                withContext(Dispatchers.Main) {
                    showDeleteResult(response, context, onBackPressed, isDeleting, showDeleteConfirmDialog)
                }
            } else {
                withContext(Dispatchers.Main) {
                    handleInvalidFileName(context, isDeleting, showDeleteConfirmDialog)
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                isDeleting.value = false
                showDeleteConfirmDialog.value = false
                Toast.makeText(context, "نام فایل موجود نیست", Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        Log.e("DeleteAdvertisement", "خطا در حذف آگهی: ${e.message}")
        withContext(Dispatchers.Main) {
            isDeleting.value = false
            showDeleteConfirmDialog.value = false
            Toast.makeText(context, "خطا در حذف آگهی: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
