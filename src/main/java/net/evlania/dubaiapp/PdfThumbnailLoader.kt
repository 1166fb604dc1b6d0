/*
 * Loads a PDF's cover image, first from a JPEG cache in the app cache directory and otherwise from
 * the thumbnail URL over HTTP. The bitmap is then published to the shared Compose state on the
 * main thread. The blocking network call runs in the caller's coroutine context, and any exception
 * is logged as a warning rather than thrown.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

internal class PdfThumbnailLoader(
    private val context: Context,
    private val url: String,
    private val thumbUrl: String,
    private val serverPdfCover: MutableState<Bitmap?>
) {
    suspend operator fun invoke() {
        try {
            val thumbDir = File(context.cacheDir, "pdf_thumbs").apply { mkdirs() }
            // The cache name comes from the hash of the PDF url, not thumbUrl. A minus sign
            // becomes n, so a hash of -42 gives n42.jpg.
            val localFile = File(thumbDir, url.hashCode().toString().replace("-", "n") + ".jpg")

            // An empty or undecodable cached file falls through to a fresh download.
            if (localFile.exists() && localFile.length() > 0) {
                val cached = BitmapFactory.decodeFile(localFile.absolutePath)
                if (cached != null) {
                    withContext(Dispatchers.Main) { CachedPdfCoverUpdate(cached, serverPdfCover)() }
                    return
                }
            }

            val client = ChatMedia.client(context)
            val thumbRequest = Request.Builder().url(thumbUrl).build()
            // use closes the response on every path, including non-success codes.
            client.newCall(thumbRequest).execute().use { thumbResponse ->
                if (thumbResponse.isSuccessful) {
                    val thumbBytes = thumbResponse.body?.bytes()
                    if (thumbBytes != null) {
                        val serverBmp = BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.size)
                        if (serverBmp != null) {
                            // A failed cache write still shows the downloaded cover
                            try {
                                FileOutputStream(localFile).use { fos ->
                                    serverBmp.compress(Bitmap.CompressFormat.JPEG, 95, fos)
                                }
                            } catch (_: Exception) {
                            }
                            // The cover is set only after a successful response whose body decodes
                            // to a bitmap. In every other case the state is left untouched.
                            withContext(Dispatchers.Main) { DownloadedPdfCoverUpdate(serverBmp, serverPdfCover)() }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("PdfThumbnail", "server fetch failed: ${e.message}")
        }
    }
}
