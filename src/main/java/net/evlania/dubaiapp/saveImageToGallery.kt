/*
 * Loads an image from a path with the Coil singleton loader and writes it as a JPEG into the
 * shared images collection through MediaStore. It returns true once a MediaStore entry is
 * inserted. Cancellation is rethrown; any other failure returns false.
 */
package net.evlania.dubaiapp

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import coil3.BitmapImage
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.allowHardware
import kotlin.coroutines.cancellation.CancellationException

private suspend fun saveImageToGallery(context: Context, currentPath: String): Boolean {
    return try {
        val imageLoader = SingletonImageLoader.get(context)
        // Hardware bitmaps are disabled so the decoded bitmap is a software one whose pixels can
        // be compressed.
        val request = ImageRequest.Builder(context)
            .data(currentPath)
            .allowHardware(false)
            .build()

        // A failed load or a non-bitmap image leaves no bitmap, so the function returns false.
        val result = imageLoader.execute(request)

        // استفاده از as? برای بررسی ایمن نوع تصویر
        (result.image as? BitmapImage)?.bitmap?.let { bitmap ->
            val filename = "DubaiApp_${System.currentTimeMillis()}.jpg"
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH is only set from Android 10, placing the file under
                // Pictures/DubaiApp; older versions leave the location to the system.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/DubaiApp")
                }
            }

            // A null uri means no entry was created, which returns false.
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            uri?.let {
                context.contentResolver.openOutputStream(it)?.use { output ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, output)
                }
                true
            } ?: false
        } ?: false
    } catch (e: CancellationException) {
        // Rethrown so the generic catch below does not swallow coroutine cancellation.
        throw e
    } catch (e: Exception) {
        false
    }
}
