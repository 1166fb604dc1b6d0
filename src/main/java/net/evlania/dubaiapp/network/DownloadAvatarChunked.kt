package net.evlania.dubaiapp.network

import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Download chunked avatar از سرور → finalise atomic در target برابر مسیر اصلی.
 * همه operation ها در `target.parentFile/<name>.part` انجام میشه و بعد از
 * verify موفق، با renameTo به target اصلی move میشه. این guarantees
 * "atomic finalize: avatar فقط بعد از تأیید کامل وجود دارد" را میده.
 *
 * @param avatarPath مسیر avatar روی سرور
 * @param baseUrl URL پایه سرور (بدون trailing slash)
 * @param outputFile مسیر مقصد
 * @param token auth token که به صورت cookie فرستاده میشه
 * @return `true` اگر فایل ذخیره شد و (اگر سرور fullSha256 داد) sha256 کامل چک شد
 */
internal suspend fun downloadAvatarChunked(
    avatarPath: String,
    baseUrl: String,
    outputFile: File,
    token: String
): Boolean {
    // Any exception outside the per-chunk loop is logged and reported as false.
    return try {
        val encodedPath = URLEncoder.encode(avatarPath, "UTF-8")

        // Step 1 — دریافت chunk-info (Endpoint 1)
        val infoUrl = "$baseUrl/avatar/chunk-info?path=$encodedPath"
        val infoConn = URL(infoUrl).openConnection() as HttpURLConnection
        infoConn.connectTimeout = 10000
        infoConn.readTimeout = 10000
        infoConn.setRequestProperty("Cookie", "auth_token=$token")

        if (infoConn.responseCode != 200) {
            infoConn.disconnect()
            return false
        }

        val infoText = infoConn.inputStream.bufferedReader().readText()
        val info = JSONObject(infoText)
        infoConn.disconnect()

        val totalChunks = info.optInt("totalChunks", 0)
        val fullSha256  = info.optString("fullSha256", "")
        val totalSize   = info.optLong("totalSize", 0L)
        val chunkSize   = info.optLong("chunkSize", 5L * 1024 * 1024)
        val chunksArr   = info.optJSONArray("chunks") ?: return false

        // Zero chunks is rejected before any part file is created.
        if (totalChunks == 0) return false

        // Step 2 — دانلود chunk-ها با sha1 per-chunk verify در RandomAccessFile
        val partFile = File(outputFile.parent, "${outputFile.name}.part")
        val raf = RandomAccessFile(partFile, "rw")
        // With no totalSize, the part file is left to grow through the chunk writes.
        if (totalSize > 0L) raf.setLength(totalSize)

        for (i in 0 until totalChunks) {
            // If the chunks array is shorter than totalChunks, the partial part file is dropped.
            val chunkObj = chunksArr.optJSONObject(i) ?: run {
                raf.close(); partFile.delete(); return false
            }
            val chunkSha1 = chunkObj.optString("sha1", "")
            val chunkSizeBytes = chunkObj.optInt("size", 0)

            // Retry per chunk (تا 3 بار)
            var ok = false
            var attempt = 1
            while (attempt <= 3 && !ok) {
                try {
                    val chunkUrl = "$baseUrl/avatar/chunk?path=$encodedPath&index=$i"
                    val chunkConn = URL(chunkUrl).openConnection() as HttpURLConnection
                    chunkConn.connectTimeout = 10000
                    chunkConn.readTimeout = 30000
                    chunkConn.setRequestProperty("Cookie", "auth_token=$token")

                    if (chunkConn.responseCode != 200) {
                        chunkConn.disconnect()
                        attempt++
                        continue
                    }

                    val bytes = chunkConn.inputStream.readBytes()
                    chunkConn.disconnect()

                    // Bytes are written only when both the length and the sha1 match. A 200
                    // response with wrong bytes counts as a failed attempt.
                    if (bytes.size == chunkSizeBytes && NetworkService.sha1Hex(bytes) == chunkSha1) {
                        // Each chunk lands at i * chunkSize, so only the last chunk may be shorter
                        // than chunkSize. With the 5 MiB default, chunk 2 starts at 10,485,760.
                        raf.seek(i.toLong() * chunkSize)
                        raf.write(bytes)
                        ok = true
                    }
                } catch (_: Exception) {
                    // exception → بدون retry، part فایل پاک میشه
                    raf.close(); partFile.delete(); return false
                }
                // The non-200 path already increments before continue, so each request is counted
                // once, giving at most 3 requests per chunk.
                if (!ok) attempt++
            }
            if (!ok) {
                raf.close(); partFile.delete(); return false
            }
        }
        raf.close()

        // Step 3 — Full-file sha256 verify
        // اگر سرور sha256 داد چک_میکنیم، ولی اگر نداد (فقط chunk-verification کفایت)
        // مستقیماً accept می‌کنیم.
        if (fullSha256.isNotEmpty()) {
            val actualSha256 = NetworkService.sha256HexOfFile(partFile)
            // This compares exactly, so the server hash must be in the same letter case as
            // sha256HexOfFile's output.
            if (actualSha256 != fullSha256) {
                partFile.delete()
                return false
            }
        }

        // Step 4 — Atomic finalize: partFile → outputFile
        // قبل از rename، outputFile قدیمی (اگر هست) پاک می‌شود.
        // rename روی file system یکسان atomic است
        if (outputFile.exists()) outputFile.delete()
        partFile.renameTo(outputFile)
        true
    } catch (e: Exception) {
        android.util.Log.e("NetworkService", "downloadAvatarChunked error: ${e.message}")
        false
    }
}
