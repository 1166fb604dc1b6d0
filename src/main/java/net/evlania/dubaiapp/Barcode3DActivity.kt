/*
 * Shows a barcode detail screen and gives it a download routine that resumes, retries and is
 * checked by MD5. onCreate passes the intent extras into the Compose screen, together with two
 * function references: the version parser and downloadApkWithResume. The download keeps partial
 * data in a cache file named by the caller and resumes it with HTTP Range requests. It retries
 * with a growing delay for as long as the coroutine stays active, and stores sizes in
 * SharedPreferences so a failed attempt can still report progress. An MD5 from a hash URL derived
 * from the file URL decides whether a cached or finished file is kept or deleted.
 */
package net.evlania.dubaiapp

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class Barcode3DActivity : ComponentActivity() {

    /**
     * Holds per-file keys "total_<fileName>" and "downloaded_<fileName>". It is assigned in
     * onCreate, so downloadApkWithResume must not run before onCreate.
     */
    private lateinit var downloadPrefs: SharedPreferences
    private val PREFS_NAME = "BarcodeDownloadPrefs"
    private var downloadJob: Job? = null

    // نسخه را از انتهای آدرس فایل (_نسخه.apk یا _نسخه.zip) استخراج می‌کند
    fun extractVersionFromUrl(url: String): String {
        // The version must sit right before a final .apk or .zip, for example "app_2.1.0.apk"
        // gives "2.1.0". Anything after the extension, such as a query string, stops the match,
        // and the function then returns "". The character class also accepts dots alone, so
        // "_..zip" gives "..".
        val pattern = Regex("_([0-9\\.]+)\\.(apk|zip)$")
        val match = pattern.find(url)
        return match?.groupValues?.get(1) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)

        // A missing string extra becomes an empty string and a missing isMapLink becomes false, so
        // the screen never receives null.
        val barcodeAddress = intent.getStringExtra("address") ?: ""
        val barcodeUrl = intent.getStringExtra("coverUrl") ?: ""
        val barcodeName = intent.getStringExtra("name") ?: ""
        val isCompleteLink = intent.getBooleanExtra("isMapLink", false)
        val scanContactAddress = intent.getStringExtra("contactAddress") ?: ""
        val barcodeMobile = intent.getStringExtra("mobile") ?: ""
        val barcodeLandline = intent.getStringExtra("landline") ?: ""
        setContent {
            DubaiAppTheme {
                // The screen gets method references instead of results, so it decides when to
                // parse a version and when to start a download.
                net.evlania.dubaiapp.Barcode3DScreen(
                    address = barcodeAddress,
                    coverUrl = barcodeUrl,
                    barcodeName = barcodeName,
                    isCompleteLink = isCompleteLink,
                    contactAddress = scanContactAddress,
                    mobile = barcodeMobile,
                    landline = barcodeLandline,
                    extractVersion = ::extractVersionFromUrl,
                    onDownloadRequest = ::downloadApkWithResume
                )
            }
        }
    }

    private fun calculateMD5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        // Reads the file in 8192-byte chunks so large files are hashed without being loaded whole.
        FileInputStream(file).use { fis ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
        }
        // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters.
        // Callers compare with ignoreCase, so an uppercase server hash also matches.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    suspend fun downloadApkWithResume(
        apkUrl: String,
        fileName: String,
        onProgress: (Float, String) -> Unit
    ): File? = withContext(Dispatchers.IO) {
        // The same cacheDir path is reused across calls, which is what lets a later call resume or
        // reuse an earlier partial file.
        val tempFile = File(cacheDir, fileName)
        var totalSize = 0L
        var retryCount = 0

        // --- بررسی فایل موجود با MD5 ---
        if (tempFile.exists() && tempFile.length() > 1000000) {
            try {
                Log.d("BarcodeDownload", "File exists: ${tempFile.length()} bytes, checking MD5...")

                val checkClient = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build()

                // The hash URL swaps "/apk/" for "/apk/hash/", for example ".../apk/app_1.2.apk"
                // becomes ".../apk/hash/app_1.2.apk". It expects a JSON body with an "md5" field.
                val hashApiUrl = apkUrl.replace("/apk/", "/apk/hash/")
                Log.d("BarcodeDownload", "Requesting MD5 from: $hashApiUrl")

                val hashRequest = Request.Builder().url(hashApiUrl).build()
                val hashResponse = checkClient.newCall(hashRequest).execute()

                if (!hashResponse.isSuccessful) {
                    Log.d("BarcodeDownload", "MD5 request failed: ${hashResponse.code}")
                } else {
                    val hashJson = hashResponse.body?.string() ?: "{}"
                    Log.d("BarcodeDownload", "MD5 Response: $hashJson")
                    val json = JSONObject(hashJson)
                    val remoteMD5 = json.optString("md5", "")
                    hashResponse.close()

                    if (remoteMD5.isNotEmpty()) {
                        val localMD5 = calculateMD5(tempFile)
                        Log.d("BarcodeDownload", "Server MD5: $remoteMD5")
                        Log.d("BarcodeDownload", "Local MD5: $localMD5")

                        if (remoteMD5.equals(localMD5, ignoreCase = true)) {
                            Log.d("BarcodeDownload", "✓ MD5 MATCH! Using cached file")
                            withContext(Dispatchers.Main) { onProgress(1f, "فایل آماده است (از کش)") }
                            return@withContext tempFile
                        } else {
                            Log.d("BarcodeDownload", "✗ MD5 MISMATCH! Deleting and re-downloading")
                            // After deletion the loop below sees no file and starts from byte 0
                            // without a Range header.
                            tempFile.delete()
                        }
                    } else {
                        Log.d("BarcodeDownload", "No MD5 in server response")
                    }
                }
                hashResponse.close()
            } catch (e: Exception) {
                // Any failure here only logs. The existing file is kept and the loop tries to
                // resume it.
                Log.e("BarcodeDownload", "Error checking MD5: ${e.message}", e)
            }
        }
        // --- پایان بررسی MD5 ---

        var skipRange = false

        while (isActive) {
            try {
                // The resume offset is always taken from the file on disk, so bytes written by an
                // earlier failed attempt are not requested again.
                var downloadedSize = if (tempFile.exists()) tempFile.length() else 0L

                Log.d("BarcodeDownload", "Starting/Resuming download from byte: $downloadedSize")

                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()

                val requestBuilder = Request.Builder().url(apkUrl)

                // skipRange forces one plain request after a 416 that could not be settled, so the
                // server sends the whole file.
                if (downloadedSize > 0 && !skipRange) {
                    requestBuilder.addHeader("Range", "bytes=$downloadedSize-")
                    Log.d("BarcodeDownload", "Requesting Range: bytes=$downloadedSize-")
                }

                val response = client.newCall(requestBuilder.build()).execute()

                val responseCode = response.code

                // 416 means the offset is at or past the server's end of file. It usually means
                // the file is already complete, which only the MD5 can confirm.
                if (responseCode == 416) {
                    Log.d("BarcodeDownload", "Got 416 - Checking file completeness")
                    response.close()

                    if (!tempFile.exists()) {
                        skipRange = true
                        continue
                    }

                    try {
                        val hashApiUrl = apkUrl.replace("/apk/", "/apk/hash/")
                        val hashRequest = Request.Builder().url(hashApiUrl).build()
                        val hashResponse = client.newCall(hashRequest).execute()

                        if (!hashResponse.isSuccessful) {
                            hashResponse.close()
                            skipRange = true
                            continue
                        }

                        val hashJson = hashResponse.body?.string() ?: "{}"
                        val json = JSONObject(hashJson)
                        val remoteMD5 = json.optString("md5", "")
                        hashResponse.close()

                        if (remoteMD5.isNotEmpty()) {
                            val localMD5 = calculateMD5(tempFile)
                            if (remoteMD5.equals(localMD5, ignoreCase = true)) {
                                Log.d("BarcodeDownload", "416 - MD5 match! File is complete")
                                withContext(Dispatchers.Main) { onProgress(1f, "دانلود کامل است") }
                                return@withContext tempFile
                            } else {
                                Log.d("BarcodeDownload", "416 - MD5 mismatch! Deleting")
                                tempFile.delete()
                                skipRange = true
                                continue
                            }
                        } else {
                            // Without a hash the file is kept, but the next plain request returns
                            // 200 and the code below deletes it and downloads again.
                            skipRange = true
                            continue
                        }
                    } catch (e: Exception) {
                        Log.e("BarcodeDownload", "Error checking MD5 on 416: ${e.message}")
                        tempFile.delete()
                        skipRange = true
                        continue
                    }
                }

                // Reset after any non-416 answer, so only the single request after a 416 goes
                // without Range.
                skipRange = false

                if (!response.isSuccessful && response.code != 206) {
                    response.close()
                    throw Exception("Server error: ${response.code}")
                }

                val body = response.body ?: throw Exception("No response body")
                val contentLength = body.contentLength()

                // With 206 the body holds only the rest. For example, 3,000,000 bytes on disk plus
                // a Content-Length of 2,000,000 gives a total of 5,000,000.
                if (response.code == 206) {
                    totalSize = downloadedSize + contentLength
                } else {
                    // A 200 means the server sent the whole file, so the partial file is discarded
                    // instead of being appended to.
                    if (downloadedSize > 0) {
                        if (tempFile.exists()) tempFile.delete()
                        downloadedSize = 0L
                    }
                    // If the length is unknown it is -1, so progress stays 0 and the incomplete
                    // check below is skipped.
                    totalSize = contentLength
                }

                Log.d("BarcodeDownload", "Response ${response.code}: Total: $totalSize, Downloaded: $downloadedSize")

                downloadPrefs.edit().putLong("total_$fileName", totalSize).apply()

                // Appends only for 206; any other success truncates the file and starts it over.
                val fileOutputStream = FileOutputStream(tempFile, response.code == 206)
                val inputStream = body.byteStream()

                val buffer = ByteArray(16384)
                var bytesRead: Int
                var totalDownloaded = downloadedSize
                var lastUpdate = System.currentTimeMillis()

                response.use { fileOutputStream.use { output ->
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        // On cancellation it returns null and leaves the partial file in place for
                        // a later resume.
                        if (!isActive) {
                            Log.d("BarcodeDownload", "Download cancelled")
                            return@withContext null
                        }

                        output.write(buffer, 0, bytesRead)
                        totalDownloaded += bytesRead
                        // با رسیدن داده، شمارنده‌ی تلاش مجدد صفر می‌شود
                        retryCount = 0

                        val now = System.currentTimeMillis()
                        // Reports progress at most about every 200 ms. For example, 2,500,000 of
                        // 5,000,000 gives 0.5, shown as 50%.
                        if (now - lastUpdate > 200) {
                            lastUpdate = now
                            val progress = if (totalSize > 0) {
                                (totalDownloaded.toFloat() / totalSize.toFloat()).coerceIn(0f, 1f)
                            } else 0f

                            val percent = (progress * 100).toInt()
                            withContext(Dispatchers.Main) {
                                onProgress(progress, "در حال دانلود... $percent%")
                            }
                            downloadPrefs.edit().putLong("downloaded_$fileName", totalDownloaded).apply()
                        }
                    }
                } }

                val finalSize = tempFile.length()
                Log.d("BarcodeDownload", "Download finished. File size: $finalSize / Expected: $totalSize")

                // A short file throws into the catch below, and the next pass resumes from the new
                // length.
                if (totalSize > 0 && finalSize < totalSize) {
                    throw Exception("Incomplete: $finalSize/$totalSize")
                }

                Log.d("BarcodeDownload", "Download complete! Verifying MD5...")

                // The flag is thrown outside this try, so the catch, which only logs, cannot
                // swallow it.
                var md5Failed = false
                try {
                    val hashApiUrl = apkUrl.replace("/apk/", "/apk/hash/")
                    val hashRequest = Request.Builder().url(hashApiUrl).build()
                    val hashResponse = client.newCall(hashRequest).execute()

                    if (hashResponse.isSuccessful) {
                        val hashJson = hashResponse.body?.string() ?: "{}"
                        val json = JSONObject(hashJson)
                        val remoteMD5 = json.optString("md5", "")
                        hashResponse.close()

                        if (remoteMD5.isNotEmpty()) {
                            val localMD5 = calculateMD5(tempFile)
                            if (!remoteMD5.equals(localMD5, ignoreCase = true)) {
                                Log.e("BarcodeDownload", "Final MD5 mismatch! Corrupted download")
                                tempFile.delete()
                                md5Failed = true
                            }
                        }
                    }
                    hashResponse.close()
                } catch (e: Exception) {
                    // A hash request or parse failure is logged and the downloaded file is still
                    // accepted.
                    Log.e("BarcodeDownload", "Error verifying final MD5: ${e.message}")
                }
                if (md5Failed) {
                    throw Exception("MD5 verification failed")
                }

                // Saved sizes are cleared only after a verified success, so the catch block can
                // still use them after any failure.
                downloadPrefs.edit().remove("downloaded_$fileName").remove("total_$fileName").apply()
                withContext(Dispatchers.Main) { onProgress(1f, "دانلود کامل شد") }

                return@withContext tempFile
            } catch (e: Exception) {
                Log.e("BarcodeDownload", "Error: ${e.message}")
                retryCount++

                val downloaded = if (tempFile.exists()) tempFile.length() else 0L
                // The total saved by the last response that reached the write stage gives the
                // percent shown during the retry.
                val total = downloadPrefs.getLong("total_$fileName", 0L)

                if (downloaded > 0 && total > 0) {
                    val progress = (downloaded.toFloat() / total.toFloat()).coerceIn(0f, 1f)
                    val percent = (progress * 100).toInt()
                    withContext(Dispatchers.Main) {
                        onProgress(progress, "اتصال قطع شد، تلاش مجدد... $percent%")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onProgress(0f, "در حال اتصال...")
                    }
                }

                // Waits one second per consecutive failure, capped at 10 seconds: first retry 1 s,
                // third 3 s, twelfth 10 s.
                val waitTime = minOf(retryCount * 1000L, 10000L)
                kotlinx.coroutines.delay(waitTime)
            }
        }

        // Reached only when the loop ends because the coroutine is no longer active.
        return@withContext null
    }

    override fun onDestroy() {
        super.onDestroy()
        downloadJob?.cancel()
    }
}
