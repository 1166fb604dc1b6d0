package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.withAuth
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

// ───────── دریافت لیست categories ─────────
private suspend fun fetchCategories(context: Context): List<SimpleCategory> {
    return withContext(Dispatchers.IO) {
        try {
            val base = net.evlania.dubaiapp.ServerConfig.getBaseUrl(context)
            val url = "$base/api/categories"
            val http = okhttp3.OkHttpClient()
            val req = okhttp3.Request.Builder().url(url).get().build()
            http.newCall(req).execute().use { resp ->
                val body = resp.body?.string() ?: return@withContext emptyList()
                val arr = org.json.JSONObject(body).optJSONArray("categories") ?: return@withContext emptyList()
                val out = mutableListOf<SimpleCategory>()
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // The slug falls back to name_en and the Persian name falls back to the slug.
                    // Entries left with a blank slug are dropped.
                    val slug = o.optString("slug").ifBlank { o.optString("name_en") }
                    val nameFa = o.optString("name_fa").ifBlank { slug }
                    if (slug.isNotBlank()) out += SimpleCategory(slug, nameFa)
                }
                out
            }
        } catch (e: Exception) {
            // Any network or JSON error yields an empty list, never an exception.
            Log.e("CreateBusiness", "fetchCategories failed: ${e.message}"); emptyList()
        }
    }
}

// ───────── آپلود یک عکس اگهی به go_upload_file ─────────
// خروجی: path فایل ذخیرهشده یا null اگر خطا
private fun uploadOneAdFile(
    client: okhttp3.OkHttpClient,
    base: String,
    token: String,
    file: java.io.File,
    category: String,
    uniqueId: String,
    title: String,
    mobile: String,
    fileType: String,
    isFirstFile: Boolean,
    isCover: Boolean
): String? {
    return try {
        val body = okhttp3.MultipartBody.Builder()
            .setType(okhttp3.MultipartBody.FORM)
            .addFormDataPart("file", file.name,
                file.asRequestBody("image/jpeg".toMediaType()))
            .addFormDataPart("category", category)
            .addFormDataPart("uniqueId", uniqueId)
            .addFormDataPart("fileType", fileType)
            .addFormDataPart("fileName", file.name)
            .addFormDataPart("isFirstFile", if (isFirstFile) "true" else "false")
            .addFormDataPart("isCover", if (isCover) "true" else "false")
            .addFormDataPart("title", title)
            .addFormDataPart("mobile", mobile)
            .build()

        val url = "$base/go_upload_file"
        val req = okhttp3.Request.Builder()
            .url(url)
            .post(body)
            .withAuth(token)
            .build()

        client.newCall(req).execute().use { resp ->
            if (resp.isSuccessful) {
                val jsonStr = resp.body?.string() ?: "{}"
                val jo = org.json.JSONObject(jsonStr)
                val path = jo.optString("path")
                // A blank or missing path is treated as a failed upload. A non-JSON body throws
                // and is caught below as null.
                if (path.isBlank()) null else path
            } else {
                Log.w("CreateBusiness", "upload $fileType failed: ${resp.code}")
                null
            }
        }
    } catch (e: Exception) {
        Log.e("CreateBusiness", "uploadOneAdFile failed: ${e.message}"); null
    }
}

// ───────── آپلود چانکی (resumable) یک فایل آگهی ─────────
// چانک‌هایی که سرور قبلاً دریافت کرده (receivedChunks) دوباره فرستاده نمی‌شوند.
// خروجی: path فایل کامل‌شده یا null اگر خطا
private fun uploadOneAdFileChunked(
    client: okhttp3.OkHttpClient,
    base: String,
    token: String,
    file: java.io.File,
    category: String,
    uniqueId: String,
    title: String,
    mobile: String,
    fileType: String,
    isFirstFile: Boolean,
    isCover: Boolean,
    maxRetries: Int = 3
): String? {
    try {
        val totalSize = file.length()
        // An empty or missing file returns null before init is sent.
        if (totalSize <= 0) return null
        val chunkSize = 1024L * 1024L
        // Ceiling division, so a partial last chunk still counts: a 2.5 MB file (2621440 bytes)
        // gives 3 chunks, the last holding 524288 bytes.
        val totalChunks = ((totalSize + chunkSize - 1) / chunkSize).toInt()
        val expectedSha = adFileSha256(file)
        // The digest helper returns an empty string on any read error, which aborts here.
        if (expectedSha.isBlank()) return null

        Log.d("CreateBusiness", "🧩 ad CHUNKED start: ${file.name} type=$fileType " +
                "${totalSize / 1024}KB chunks=$totalChunks sha=${expectedSha.take(8)}")

        // ۱) init
        val initJson = org.json.JSONObject().apply {
            put("fileName", file.name); put("category", category); put("uniqueId", uniqueId)
            put("fileType", fileType); put("isCover", isCover); put("isFirstFile", isFirstFile)
            put("title", title); put("totalSize", totalSize.toLong()); put("totalChunks", totalChunks)
            put("chunkSize", chunkSize); put("expectedSha256", expectedSha)
        }.toString()
        var received = mutableSetOf<Int>()
        client.newCall(
            okhttp3.Request.Builder().url("$base/init_ad_upload")
                .post(initJson.toRequestBody("application/json".toMediaType())).withAuth(token).build()
        ).execute().use { resp ->
            if (!resp.isSuccessful) { Log.w("CreateBusiness", "init_ad_upload failed: ${resp.code}"); return null }
            // A missing receivedChunks array means every chunk is sent.
            val arr = org.json.JSONObject(resp.body?.string() ?: "{}").optJSONArray("receivedChunks")
            if (arr != null) for (i in 0 until arr.length()) received.add(arr.getInt(i))
        }

        // ۲) چانک‌ها
        var finalPath: String? = null
        java.io.RandomAccessFile(file, "r").use { raf ->
            val buf = ByteArray(chunkSize.toInt())
            for (idx in 0 until totalChunks) {
                // Chunks the server listed in receivedChunks at init are skipped, so an
                // interrupted upload resumes instead of starting over.
                if (idx in received) continue
                val offset = idx.toLong() * chunkSize
                raf.seek(offset)
                val want = minOf(chunkSize, totalSize - offset).toInt()
                var read = 0
                // A single read may return fewer bytes than asked, so it loops until the chunk is
                // full or end of file is reached.
                while (read < want) { val n = raf.read(buf, read, want - read); if (n < 0) break; read += n }
                // Nothing could be read at this offset, so the file is shorter than totalSize and
                // the upload is abandoned.
                if (read <= 0) return null
                // Each chunk gets its own array because buf is refilled for the next index; the
                // last, shorter chunk is trimmed to the bytes actually read.
                val data = if (read == buf.size) buf.copyOf() else buf.copyOf(read)
                val checksum = adChunkSha1(data)

                var ok = false; var attempt = 0
                while (attempt < maxRetries && !ok) {
                    attempt++
                    try {
                        val body = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                            .addFormDataPart("fileName", file.name)
                            .addFormDataPart("chunkIndex", idx.toString())
                            .addFormDataPart("totalChunks", totalChunks.toString())
                            .addFormDataPart("checksum", checksum)
                            .addFormDataPart("chunk", "chunk_$idx",
                                data.toRequestBody("application/octet-stream".toMediaType()))
                            .build()
                        client.newCall(
                            okhttp3.Request.Builder().url("$base/upload_ad_chunk").post(body).withAuth(token).build()
                        ).execute().use { resp2 ->
                            if (resp2.isSuccessful) {
                                val jo = org.json.JSONObject(resp2.body?.string() ?: "{}")
                                // Only a response with complete=true sets the path. If every chunk
                                // was already in receivedChunks, no chunk request is sent and the
                                // result stays null.
                                if (jo.optBoolean("complete")) finalPath = jo.optString("path", "").ifBlank { null }
                                ok = true
                            } else Log.w("CreateBusiness", "ad chunk $idx code=${resp2.code} (try $attempt/$maxRetries)")
                        }
                    } catch (e: Exception) { Log.w("CreateBusiness", "ad chunk $idx err: ${e.message} (try $attempt/$maxRetries)") }
                    // Linear backoff between tries: with maxRetries 3 it waits 1 s, then 2 s, and
                    // never sleeps after the last try.
                    if (!ok && attempt < maxRetries) try { Thread.sleep(1000L * attempt) } catch (_: InterruptedException) {}
                }
                // One chunk that fails every try aborts the whole file and returns null.
                if (!ok) return null
                Log.d("CreateBusiness", "🧩 ad chunk ${idx+1}/$totalChunks آپلود شد: ${file.name}")
            }
        }
        Log.d("CreateBusiness", "🧩 ad CHUNKED کامل شد: ${file.name} → $finalPath")
        return finalPath
    } catch (e: Exception) {
        Log.e("CreateBusiness", "uploadOneAdFileChunked failed: ${e.message}")
        return null
    }
}

private fun adFileSha256(file: java.io.File): String {
    return try {
        val md = java.security.MessageDigest.getInstance("SHA-256")
        java.io.FileInputStream(file).use { s -> val b = ByteArray(64 * 1024); var n: Int
            while (s.read(b).also { n = it } >= 0) md.update(b, 0, n) }
        // Lowercase hex, two characters per byte, so SHA-256 gives 64 characters.
        md.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) { "" }
}
