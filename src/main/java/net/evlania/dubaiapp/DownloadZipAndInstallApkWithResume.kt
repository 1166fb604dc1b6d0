/*
 * Downloads a versioned ZIP into the public Downloads folder, resuming from the bytes already on
 * disk, and hands it to the activity's installation step once its MD5 matches the one served at a
 * hash URL derived from the download URL. An existing file over 10,000,000 bytes is checked first
 * and, if it matches, installed without downloading. Otherwise a loop sends ranged requests,
 * appends to or rewrites the file, reports throttled progress and saves byte counts in the
 * activity's download preferences. Any exception inside the loop reports "Retrying..." and waits
 * before the next attempt. The loop ends on a verified install, an early return or cancellation of
 * the scope.
 */
package net.evlania.dubaiapp

import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

// RESUMABLE + ERROR RECOVERY + *.zip DOWNLOAD + *.apk INSTALL

internal suspend fun CoroutineScope.downloadZipAndInstallApkWithResume(
    activity: UpdateActivity,
    version: String,
    zipUrl: String,
    onProgressUpdate: (Int, String) -> Unit
) {
    // The name depends only on version, so a partial file left by an earlier run for the same
    // version is found and resumed.
    val fileName = "dubaiapp_$version.zip"
    val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    if (!downloadsDir.exists()) {
        downloadsDir.mkdirs()
    }

    val zipFile = File(downloadsDir, fileName)

    // retryCount drives the back-off delay and resets to zero whenever a chunk is written, so a
    // connection that made progress before failing waits only the minimum again.
    var retryCount = 0

    // Fallback total used for progress and for the saved total when the server sends no content
    // length: 80 × 1024 × 1024 = 83,886,080 bytes.
    val zipTotalBytes: Long = 80L * 1024 * 1024
    // MD5 VERIFICATION FOR EXISTING ZIP FILE
    if (zipFile.exists() && zipFile.length() > 10 * 1000 * 1000) {
        // Only check if file is substantial size

        try {
            // Only files above 10,000,000 bytes reach this check. Any failure here, such as a
            // network error or a non-JSON body, is caught below and falls through to the download
            // loop with the file untouched.
            Log.d("UpdateAPK", "Checking MD5 for existing ZIP file...")

            // Fetch expected MD5 from server
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()

            // Replace /apk/ with /apk/hash/ in the URL
            val hashUrl = zipUrl.replace("/apk/", "/apk/hash/")
            // The hash endpoint replaces "/apk/" in the ZIP URL with "/apk/hash/"; a URL without
            // "/apk/" is left unchanged.
            val request = Request.Builder().url(hashUrl).build()
            val response = client.newCall(request).execute()

            // A successful response with no body becomes "{}", which yields an empty md5 and skips
            // verification; a non-success response gives null and also skips it.
            val bodyText = response.use { if (it.isSuccessful) it.body?.string() ?: "{}" else null }
            if (bodyText != null) {
                val json = JSONObject(bodyText)
                val expectedMd5 = json.optString("md5", "")

                if (expectedMd5.isNotEmpty()) {
                    // Calculate local MD5
                    val localMd5 = activity.calculateMD5(zipFile)
                    Log.d("UpdateAPK", "Server ZIP MD5: $expectedMd5")
                    Log.d("UpdateAPK", "Local ZIP MD5: $localMd5")

                    // The comparison ignores case, so hex digests in upper or lower case on either
                    // side match.
                    if (!expectedMd5.equals(localMd5, ignoreCase = true)) {
                        // MD5 mismatch, delete ZIP and start fresh
                        Log.d("UpdateAPK", "✗ MD5 MISMATCH! Deleting and re-downloading")
                        // Deleting the file makes the loop below start at byte 0 with no Range
                        // header.
                        zipFile.delete()
                        // Also clear any saved download state
                        activity.clearDownloadState()
                        // Continue with download from beginning
                    } else {
                        // MD5 match, proceed with existing ZIP
                        Log.d("UpdateAPK", "✓ MD5 MATCH! Using existing ZIP")

                        // Update UI to show ZIP is ready
                        withContext(Dispatchers.Main) {
                            onProgressUpdate(100, "ZIP already downloaded")
                        }

                        // Start installation
                        activity.proceedWithInstallation(fileName, version, onProgressUpdate)
                        // Returning here skips the download loop entirely.
                        return // Exit early, installation started
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("UpdateAPK", "Error checking MD5: ${e.message}")
            // If MD5 check fails, continue with normal download logic
        }
    }

    // Each iteration is one attempt; isActive stops further attempts once the scope is cancelled.
    while (isActive) {
        try {
            // The resume point is the file's current length, not the saved preference; for
            // example, a 30,000,000-byte file sends "Range: bytes=30000000-".
            var downloadedBytes = if (zipFile.exists()) zipFile.length() else 0L

            Log.d("UpdateAPK", "Starting/Resuming download from byte: $downloadedBytes")

            // A new client with 30 s connect and read timeouts is built on each attempt; a stalled
            // read throws and lands in the catch below.
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

            val requestBuilder = Request.Builder().url(zipUrl)

            if (downloadedBytes > 0) {
                requestBuilder.addHeader("Range", "bytes=$downloadedBytes-")
            }

            val request = requestBuilder.build()
            val response = client.newCall(request).execute()

            // 416 means the requested range starts at or past the end of the resource, usually
            // because the local file already has full length; the file is only accepted here after
            // an MD5 match.
            if (response.code == 416) {
                // Check MD5 before considering file complete
                Log.d("UpdateAPK", "Got 416 - Checking ZIP file completeness")
                response.close()

                if (zipFile.exists()) {
                    try {
                        // Check MD5 if available
                        val hashUrl = zipUrl.replace("/apk/", "/apk/hash/")
                        val hashRequest = Request.Builder().url(hashUrl).build()
                        val hashResponse = client.newCall(hashRequest).execute()

                        val hashText = hashResponse.use { if (it.isSuccessful) it.body?.string() ?: "{}" else null }
                        if (hashText != null) {
                            val json = JSONObject(hashText)
                            val expectedMd5 = json.optString("md5", "")

                            if (expectedMd5.isNotEmpty()) {
                                val localMd5 = activity.calculateMD5(zipFile)

                                if (!expectedMd5.equals(localMd5, ignoreCase = true)) {
                                    // MD5 MISMATCH - Delete and retry from beginning
                                    Log.d("UpdateAPK", "416 - MD5 mismatch! Deleting ZIP")
                                    zipFile.delete()
                                    // Continue loop to start fresh download
                                } else {
                                    // MD5 match - file is complete and valid
                                    Log.d("UpdateAPK", "416 - MD5 match! ZIP is complete")

                                    // Update UI to show file is verified
                                    withContext(Dispatchers.Main) {
                                        onProgressUpdate(100, "ZIP download complete")
                                    }

                                    // Start installation
                                    activity.proceedWithInstallation(fileName, version, onProgressUpdate)
                                    return // Exit the entire function
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure during the 416 check deletes the file, so the next attempt
                        // restarts from zero.
                        Log.e("UpdateAPK", "Error checking MD5 on 416")
                        // If MD5 check fails on 416, delete and retry
                        zipFile.delete()
                    }
                }
                // If we reach here, the ZIP was not verified
                // Continue loop to download again
                throw Exception("ZIP not verified after 416")
            }

            // 206 counts as successful, so only real failures reach this throw and are handled by
            // the retry path.
            if (!response.isSuccessful && response.code != 206) {
                response.close()
                throw Exception("Server error: ${response.code}")
            }

            val body = response.body ?: throw Exception("No response body")
            // contentLength is -1 when the server sends no length.
            val contentLength = body.contentLength()

            // For 206 the body holds only the remainder, so the total is the offset plus the body
            // length, e.g. 30,000,000 + 50,000,000 = 80,000,000. A 200 means the Range header was
            // ignored and the whole file is coming, so the old bytes are discarded and counting
            // restarts at zero.
            val totalBytes = if (response.code == 206) {
                downloadedBytes + contentLength
            } else {
                if (zipFile.exists()) zipFile.delete()
                downloadedBytes = 0L
                contentLength
            }

            Log.d("UpdateAPK", "Total: $totalBytes, Downloaded: $downloadedBytes")

            // Append mode keeps the existing prefix for a partial response; a full response
            // truncates the file.
            val fos = if (response.code == 206) {
                FileOutputStream(zipFile, true)
            } else {
                FileOutputStream(zipFile, false)
            }

            val inputStream = body.byteStream()
            val buffer = ByteArray(8 * 1024)
            var bytesRead: Int
            var lastProgressUpdate = System.currentTimeMillis()

            // The response and the file stream are both closed when the read loop ends or throws.
            response.use { fos.use { outputStream ->
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {

                    // On cancellation writing stops, and the partial file stays on disk for a
                    // later resume.
                    if (!isActive) break

                    outputStream.write(buffer, 0, bytesRead)
                    downloadedBytes += bytesRead
                    retryCount = 0

                    val currentTime = System.currentTimeMillis()
                    // UI updates and preference writes happen at most about every 200 ms, not for
                    // every 8 KiB chunk.
                    if (currentTime - lastProgressUpdate > 200) {

                        // -----------------------
                        // PROGRESS CALCULATION
                        // -----------------------
                        // FINAL PROGRESS CALCULATION FOR UI (ZIP ONLY)
                        val progress = if (totalBytes > 0L) {
                            ((downloadedBytes * 100) / totalBytes).toInt().coerceIn(0, 99)
                        } else {
                            // Fixed zip total bytes (80 MB if you use this)
                            val zipTotalBytes = 80L * 1024 * 1024
                            ((downloadedBytes * 100) / zipTotalBytes).toInt().coerceIn(0, 99)
                        }

                        // Progress is capped at 99 while bytes arrive, so 100 appears only after
                        // verification. With a total of 80,000,000 and 40,000,000 downloaded it
                        // reports 50; with no known total it divides by the 83,886,080-byte
                        // fallback.
                        lastProgressUpdate = currentTime

                        // Every direct call to onProgressUpdate in this function is made on
                        // Dispatchers.Main.
                        withContext(Dispatchers.Main) {
                            onProgressUpdate(progress, "Downloading...")
                        }

                        // ---------------------------
                        //  DOWNLOAD STATE PERSISTENCE
                        // ---------------------------
                        // SAVE CORRECT ZIP TOTAL
                        activity.downloadPrefs.edit()
                            .putLong("downloaded_$version", downloadedBytes)
                            .putLong("total_$version", if (totalBytes > 0L) totalBytes else zipTotalBytes)
                            .apply()
                    }
                }
            } }

            // Completion is judged from the file on disk. Without a content length, totalBytes is
            // at most the start offset minus one, so the size check passes and the MD5 alone
            // decides.
            val finalSize = zipFile.length()
            Log.d("UpdateAPK", "File size: $finalSize / Expected: $totalBytes")

            if (finalSize >= totalBytes) {

                // ------------------------------------------------------
                // MD5 VERIFICATION - Keep the file if MD5 matches!
                // ------------------------------------------------------
                val hashUrl = zipUrl.replace("/apk/", "/apk/hash/")
                // Unlike the earlier checks, a missing hash here is an error: a failed request or
                // an empty md5 throws and sends the attempt to the retry path, with the file kept.
                val finalResponse = client.newCall(Request.Builder().url(hashUrl).build()).execute()

                if (!finalResponse.isSuccessful) {
                    finalResponse.close()
                    throw Exception("MD5 unavailable: ${finalResponse.code}")
                }

                val finalJson = JSONObject(finalResponse.body?.string() ?: "{}")
                val serverMd5 = finalJson.optString("md5", "")
                finalResponse.close()

                if (serverMd5.isEmpty()) {
                    throw Exception("MD5 unavailable")
                }

                val localMd5 = activity.calculateMD5(zipFile)

                if (!serverMd5.equals(localMd5, true)) {
                    Log.e("UpdateAPK", "Final MD5 mismatch! Corrupted ZIP")
                    // A mismatch deletes the whole file, so the next attempt downloads from byte
                    // 0.
                    zipFile.delete()
                    throw Exception("MD5 verification failed")
                }

                // MD5 verified successfully
                Log.d("UpdateAPK", "✓ Final MD5 verified successfully")
                // ------------------------------------------------------

                withContext(Dispatchers.Main) {
                    // The saved byte counts for this version are removed just below, and only once
                    // the file is verified.
                    onProgressUpdate(100, "Download verified")
                }

                // Cleanup
                activity.downloadPrefs.edit()
                    .remove("downloaded_$version")
                    .remove("total_$version")
                    .apply()

                // Start installation
                activity.proceedWithInstallation(fileName, version, onProgressUpdate)

                // Once installation has started, the loop exits and the function returns normally.
                break // Exit the while loop
            } else {
                // A short file, e.g. after a dropped connection or cancellation mid-stream, throws
                // so the next attempt resumes from the new file length.
                throw Exception("Incomplete: $finalSize/$totalBytes")
            }

        } catch (e: Exception) {
            Log.e("UpdateAPK", "Error: ${e.message}")

            retryCount++
            // Show progress based on actual downloaded amount
                val downloadedBytes = if (zipFile.exists()) zipFile.length() else 0L
                // Retry progress uses the total saved by the last throttled write, so it shows 0
                // until one has been saved; unlike the download loop, it is not capped at 99.
                val totalBytes = activity.downloadPrefs.getLong("total_$version", 0L)

                if (downloadedBytes > 0 && totalBytes > 0) {
                    // Calculate actual progress
                    val actualProgress = ((downloadedBytes * 100) / totalBytes).toInt()
                    withContext(Dispatchers.Main) {
                        onProgressUpdate(actualProgress, "Retrying...")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onProgressUpdate(0, "Retrying...")
                    }
                }
            // The delay grows by one second per consecutive failure, from 3 s at retryCount 1 to a
            // 10 s cap reached at retryCount 8. There is no retry limit, so only success or
            // cancellation ends the loop.
            val delayMs = minOf(2000L + (retryCount * 1000L), 10000L)
            // delay is cancellable, so cancelling the scope during the wait ends the function.
            delay(delayMs)
        }
    }
}
