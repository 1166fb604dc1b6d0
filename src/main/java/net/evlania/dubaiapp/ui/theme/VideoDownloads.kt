/*
 * Fetches a video over HTTP into the app cache with progress callbacks, or resolves a local path
 * directly. It builds on that to copy the file into the shared Movies collection or to hand it to
 * a share chooser. saveVideoToGallery always calls downloadVideoFile first, so its progress covers
 * only the network step, and the gallery copy runs after it. shareVideoFile takes a File, such as
 * the one downloadVideoFile returns, and exposes it through the FileProvider.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads videoUri (an http(s) URL, or a local path that is used as is) into the cache's
 * "videos" folder, reporting progress 0..1. Null on failure.
 */
suspend fun downloadVideoFile(context: Context, videoUri: String, onProgress: (Float) -> Unit): File? = withContext(Dispatchers.IO) {
    try {
        // Both "http" and "https" pass this prefix test. Anything else is treated as a file path
        // or file URI, is returned only if it exists, and reports no progress.
        if (!videoUri.startsWith("http")) {
            val local = File(Uri.parse(videoUri).path ?: videoUri)
            return@withContext local.takeIf { it.exists() }
        }
        // lastPathSegment leaves out the query, so ".../v/clip.mp4?t=1" gives "clip.mp4". A URL
        // with no path falls back to "video.mp4". Downloads with equal names overwrite the same
        // cache file.
        val name = Uri.parse(videoUri).lastPathSegment?.substringAfterLast("/") ?: "video.mp4"
        val dest = File(File(context.cacheDir, "videos").apply { mkdirs() }, name)
        OkHttpClient().newCall(Request.Builder().url(videoUri).build()).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val body = response.body ?: return@withContext null
            // OkHttp reports -1 when the server sends no length, so this value can be -1f.
            val contentLength = body.contentLength().toFloat()
            // A mutable holder for the running byte count, handed to reportDownloadProgress
            // together with onProgress and contentLength.
            val totalBytesRead = kotlin.jvm.internal.Ref.FloatRef()
            body.byteStream().use { input ->
                dest.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        totalBytesRead.element += n
                        // Progress is delivered on the main thread once per read chunk of up to
                        // 8192 bytes.
                        withContext(Dispatchers.Main) { reportDownloadProgress(onProgress, totalBytesRead, contentLength) }
                    }
                }
            }
        }
        dest
    } catch (e: Exception) {
        Log.e("VideoDownload", "Download failed: ${e.message}")
        null
    }
}

/**
 * Downloads the video and copies it into the gallery (MediaStore, Movies folder). True when saved.
 */
suspend fun saveVideoToGallery(context: Context, videoUri: String, onProgress: (Float) -> Unit): Boolean {
    val file = downloadVideoFile(context, videoUri, onProgress) ?: return false
    return withContext(Dispatchers.IO) {
        try {
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            }
            val resolver = context.contentResolver
            // A null insert means no gallery entry was created, and the function returns false.
            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext false
            // A null stream from the resolver also counts as failure. The MIME type above is fixed
            // to video/mp4 whatever the file holds.
            resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } ?: return@withContext false
            true
        } catch (e: Exception) {
            Log.e("VideoDownload", "Save to gallery failed: ${e.message}")
            false
        }
    }
}

/**
 * Offers the downloaded file to other apps through the app's FileProvider.
 */
fun shareVideoFile(context: Context, file: File) {
    // getUriForFile throws if the file lies outside the paths configured for this authority.
    val uri = FileProvider.getUriForFile(context, "net.evlania.dubaiapp.provider", file)
    val share = Intent(Intent.ACTION_SEND).apply {
        type = "video/mp4"
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // NEW_TASK lets the chooser start from a non-Activity context.
    context.startActivity(Intent.createChooser(share, "اشتراک ویدیو").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
