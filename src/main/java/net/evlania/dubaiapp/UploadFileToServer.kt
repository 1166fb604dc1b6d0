/*
 * Uploads a file, labelled as zip, together with its category as a multipart form to the server's
 * /upload endpoint. It reports whether the server answered with a success status. Each call builds
 * a fresh OkHttp client with 30-second connect, write and read timeouts. The base URL and the
 * bearer token both come from the activity. Any exception is logged and turned into false, so
 * callers only ever see a Boolean.
 */
package net.evlania.dubaiapp

import android.util.Log
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class UploadFileToServer(
    private val file: File,
    private val category: String,
    private val activity: AddAppActivity
) {
    suspend operator fun invoke(): Boolean {
        try {
            Log.d("AddAppActivity", "Starting file upload. File size: ${file.length()} bytes")
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            // The form fields are named "file" and "category", and the file part is always typed
            // application/zip whatever its actual contents.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, file.asRequestBody("application/zip".toMediaTypeOrNull()))
                .addFormDataPart("category", category)
                .build()
            // The server decides who is an admin, from the signed-in user's token.
            val token = authToken(activity)
            val request = Request.Builder()
                .url(ServerConfig.getBaseUrl(activity) + "/upload")
                .header("Authorization", "Bearer $token")
                .post(requestBody)
                .build()
            Log.d("AddAppActivity", "Sending request to server")
            Log.d("AddAppActivity", "Request body: ${requestBody.contentType()} ${requestBody.contentLength()} bytes")
            // execute() blocks the calling thread until a response arrives or a timeout throws,
            // and the catch below turns such an exception into false.
            val response = client.newCall(request).execute()
            Log.d("AddAppActivity", "Server response: ${response.code} ${response.message}")
            // The body is read once here so both log branches can print it. A missing body shows
            // up as "null" in the log.
            val responseBodyString = response.body?.string()
            if (response.isSuccessful) {
                Log.d("AddAppActivity", "Upload successful. Server response: $responseBodyString")
            } else {
                Log.e("AddAppActivity", "Upload failed. Server response: ${response.code} ${response.message}")
                Log.e("AddAppActivity", "Error response body: $responseBodyString")
            }
            // Success means a status code from 200 to 299. The response body's contents play no
            // part in the result.
            return response.isSuccessful
        } catch (e: Exception) {
            Log.e("AddAppActivity", "Error uploading file", e)
            return false
        }
    }
}
