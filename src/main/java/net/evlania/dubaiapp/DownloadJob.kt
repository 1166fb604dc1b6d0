/*
 * Downloads one file over HTTP for a download activity, resuming from a saved byte offset with a
 * Range request and retrying failed attempts. Each attempt loads the stored record, picks a target
 * path, probes the total size if it is unknown, then streams the body to disk. Progress goes to
 * the UI on the main thread and to the DAO at a throttled rate. The job shares state with the
 * activity through downloadedSizeMap, totalSizeMap and isPausedMap, all keyed by file name. The
 * pause map is read on every chunk, so pausing or cancelling the scope ends the stream early.
 */
package net.evlania.dubaiapp

import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Holds one file's download. The file name must be non-null once run starts.
 */
internal class DownloadJob(
    private val fileName: String?,
    private val finalUrl: String,
    private val activity: DownloadActivity
) {
    /**
     * Must be called from a coroutine whose scope is passed in, because the read loop polls
     * scope.isActive to stop.
     */
    suspend fun run(scope: CoroutineScope) {
        var retryCount = 0
        var success = false
        // Every exception thrown inside the body counts as one attempt. A finished or interrupted
        // stream sets success and ends the loop.
        while (!success && retryCount < DownloadActivity.MAX_RETRY_COUNT) {
            try {
                // With no stored record, the loop exits without showing a failure. A null fileName
                // throws here, and the catch below counts that as a failed attempt.
                val downloadEntity = activity.downloadDao.getDownloadByFileName(fileName!!) ?: break
                // The extension is empty when the name has no dot. For example, "setup.APK" gives
                // "APK", so isApk is true.
                val extension = fileName.substringAfterLast('.', "")
                val isApk = extension.equals("apk", ignoreCase = true)
                // APKs go to the public Downloads directory. Other files go under
                // filesDir/downloads/<lowercased extension>/.
                val baseDir = if (isApk) {
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
                } else {
                    val typeFolder = File(activity.applicationContext.filesDir, "downloads")
                    if (!typeFolder.exists()) typeFolder.mkdirs()

                    val fileTypeFolder = File(typeFolder, extension.lowercase())
                    if (!fileTypeFolder.exists()) fileTypeFolder.mkdirs()

                    File(fileTypeFolder, fileName)
                }
                // The saved offset decides between resuming and starting fresh. If the map says
                // 1000 but the file holds 1500 bytes, the job resumes at 1500.
                var startByte = activity.downloadedSizeMap[fileName] ?: 0L
                // A pause can stop the job between progress reports: resume from what the file holds.
                if (startByte > 0L && baseDir.exists()) startByte = baseDir.length()
                val totalBytes = activity.totalSizeMap[fileName] ?: 0L

// Если прогресса нет — удалить старый файл
                if (startByte == 0L && baseDir.exists()) {
                    baseDir.delete()
                }
// Если totalBytes <= 0 — сделать mini-GET (Range 0-0) для определения размера
                if (totalBytes <= 0L) {
                    try {
                        val reqProbe = Request.Builder().url(finalUrl).addHeader("Range", "bytes=0-0").build()
                        activity.client.newCall(reqProbe).execute().use { headResp ->
                            val contentRange = headResp.header("Content-Range")
                            val headLen = headResp.header("Content-Length")?.toLongOrNull() ?: -1L
                            // Takes the part after the last slash. For example, "bytes
                            // 0-0/52428800" yields 52428800, while a missing header or "*" yields
                            // -1.
                            val total = contentRange?.substringAfterLast("/", "")?.toLongOrNull() ?: -1L

                            Log.d("DLDiag", "🔎 PROBE Range:0-0 → code=${headResp.code} | Content-Range=$contentRange | Content-Length=$headLen | parsedTotal=$total")

                            // Content-Range is preferred. A plain 200 with Content-Length covers
                            // servers that ignored the Range header and returned the whole file.
                            if (total > 0) {
                                activity.totalSizeMap[fileName] = total
                                activity.downloadDao.updateDownloadProgress(fileName!!, 0L, total, "DOWNLOADING")
                            } else if (headLen > 0 && headResp.code == 200) {
                                // fallback для серверов без Content-Range
                                activity.totalSizeMap[fileName] = headLen
                                activity.downloadDao.updateDownloadProgress(fileName!!, 0L, headLen, "DOWNLOADING")
                            }
                        }
                    } catch (e: Exception) {
                        Log.w("DLDiag", "\u26A0\uFE0F PROBE failed: ${e.message}")
                    }
                }

                var currentBytes = startByte
// Формируем корректный запрос
                val requestBuilder = Request.Builder().url(finalUrl).apply {
                    // The Range header is sent only when resuming, so a fresh download asks for
                    // the full body.
                    if (startByte > 0) addHeader("Range", "bytes=$startByte-")
                }
                val request = requestBuilder.build()
                Log.d("DLDiag", "🌐 REQUEST → url=$finalUrl | lastBytes=$startByte | rangeHeader=${if (startByte>0) "bytes=$startByte-" else "none"} | savePath=${baseDir.absolutePath}")
                activity.client.newCall(request).execute().use { response ->
                    Log.d("DLDiag", "📥 RESPONSE ← code=${response.code} | Content-Length=${response.header("Content-Length")} | Content-Range=${response.header("Content-Range")} | Content-Type=${response.header("Content-Type")} | Location=${response.header("Location")} | successful=${response.isSuccessful}")
                    // Any non-2xx code throws into the catch below and counts toward the retry
                    // limit.
                    if (!response.isSuccessful) throw IOException("Unexpected response $response")
                    // A server that ignores Range sends the whole body: start over from byte 0.
                    if (startByte > 0 && response.code != 206) {
                        startByte = 0L
                        currentBytes = 0L
                    }
                    val body = response.body ?: throw IOException("No response body")
                    val bodyLen = body.contentLength()
                    val totalAfterProbe = activity.totalSizeMap[fileName] ?: 0L
                    Log.d("DLDiag", "📦 BODY contentLength=$bodyLen | total(prev)=$totalBytes | totalAfterProbe=$totalAfterProbe | lastBytes=$startByte")
                    // ===== Синхронизация общего размера =====
                    if (totalAfterProbe == 0L) {
                        // When resuming, Content-Length covers only the rest, so the offset is
                        // added back: 1500 + 3500 = 5000. On a fresh request body.contentLength()
                        // is used, which can be -1 if the length is unknown.
                        val total = if (startByte > 0) {
                            (response.header("Content-Length")?.toLongOrNull() ?: 0L) + startByte
                        } else {
                            body.contentLength()
                        }

                        Log.d(
                            "DLDiag",
                            "📊 computed newTotal=$total (=lastBytes($startByte) + Content-Length || body.contentLength)"
                        )

                        activity.totalSizeMap[fileName] = total
                        activity.downloadDao.updateDownloadProgress(
                            fileName!!,
                            startByte,
                            total,
                            "DOWNLOADING"
                        )
                    }
                    // Append only on a real resume. Otherwise the output stream truncates the
                    // file.
                    val append = (startByte > 0)
                    FileOutputStream(baseDir, append).use { fileOut ->
                        val source = body.source()
                        val buffer = ByteArray(DownloadActivity.BUFFER_SIZE)
                        var read: Int
                        var timeStamp = System.currentTimeMillis()
                        var lastProgressTime = 0L
                        var bytesSinceLastProgress = 0L
                        while (true) {
                            read = source.read(buffer)
                            if (read == -1) break
                            // The pause and cancel check runs after a read, so a chunk read at
                            // that moment is dropped unwritten. currentBytes therefore counts only
                            // bytes actually on disk.
                            if (!scope.isActive || activity.isPausedMap[fileName] == true) {
                                Log.w("DLDiag", "⏸️ BREAK loop: isActive=${scope.isActive} paused=${activity.isPausedMap[fileName]} at $currentBytes bytes")
                                break
                            }
                            fileOut.write(buffer, 0, read)
                            currentBytes += read
                            bytesSinceLastProgress += read

                            val now = System.currentTimeMillis()
                            // This is a diagnostic log at most about every 500 ms and does not
                            // affect progress reporting.
                            if (now - timeStamp > 500L) {
                            Log.d("DLDiag", "⏳ progress | bytes=$currentBytes / total=${activity.totalSizeMap[fileName]} | file exists=${baseDir.exists()} len=${baseDir.length()}")
                                timeStamp = now
                            }
                            // Throttle UI and database progress updates (every ~200ms or after 256KB)
                            if (now - lastProgressTime > 200L || bytesSinceLastProgress >= 256 * 1024) {
                                val downloaded = currentBytes
                                val knownTotal = activity.totalSizeMap[fileName] ?: 0L
                                // UI calls are switched to the main thread. The DAO call below
                                // runs on the caller's dispatcher.
                                withContext(Dispatchers.Main) {
                                    activity.updateProgress(fileName, downloaded, knownTotal)
                                }
                                activity.downloadDao.updateDownloadProgress(fileName!!, downloaded, knownTotal, "DOWNLOADING")
                                bytesSinceLastProgress = 0L
                                lastProgressTime = now
                            }
                        }
                        // A final report runs whether the stream ended or was broken off by a
                        // pause, so the stored offset matches the bytes written.
                        val finalTotal = activity.totalSizeMap[fileName] ?: 0L
                        withContext(Dispatchers.Main) {
                            activity.updateProgress(fileName, currentBytes, finalTotal)
                        }
                        activity.downloadDao.updateDownloadProgress(fileName!!, currentBytes, finalTotal, "DOWNLOADING")
                    }
                    // No further attempts once the stream has ended or was interrupted
                    success = true
                    // Completion is reported only when the scope is still active and the pause map
                    // holds exactly false for this file. A null entry does not count.
                    if (scope.isActive && activity.isPausedMap[fileName] == false) {
                        withContext(Dispatchers.Main) {
                            activity.onDownloadComplete(fileName, isApk, baseDir)
                        }
                    }
                }
            } catch (e: Exception) {
                // The exception is logged under two tags, and then the attempt counter is
                // advanced.
                val excType = e.javaClass.simpleName
                Log.e("DLDiag", "❌ EXCEPTION type=$excType msg=${e.message} retry=$retryCount/${DownloadActivity.MAX_RETRY_COUNT}", e)
                Log.e("DownloadActivity", "Download error for $fileName, retry: $retryCount", e)
                retryCount++
                if (retryCount < DownloadActivity.MAX_RETRY_COUNT) {
                    withContext(Dispatchers.Main) {
                        activity.showRetry(fileName)
                    }
                    // The wait between attempts is RETRY_DELAY_SECONDS converted to milliseconds.
                    delay(DownloadActivity.RETRY_DELAY_SECONDS * 1000L)
                } else {
                    withContext(Dispatchers.Main) {
                        activity.showFailure(fileName)
                    }
                    // After the last allowed attempt, failure is shown once and the loop ends.
                    break
                }
            }
        }
    }
}
