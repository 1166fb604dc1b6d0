/*
 * Downloads an entertainment item's media archives, unpacks them into the app cache and passes the
 * resulting local paths to a display call. The video archive is handled first in its own try
 * block, so a failure there is reported and only leaves the video path null, and image loading
 * still continues. Two more archives are then downloaded, unpacked into one directory, filtered to
 * image paths and deduplicated. Every UI-facing call is switched to Dispatchers.Main, while
 * downloading and unzipping run in the caller's context. Any failure in the image stage goes to
 * the outer handler, so showExtractedFiles is not reached.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.service.ZipService

suspend fun loadTafrihatMedia(
    parts: List<String>,
    entertainmentItem: TafrihatViewModel.EntertainmentItem,
    uniqueId: String,
    context: Context,
    imageFilePath: String,
    cleanName: String,
) {
    // The video path is built from category, the first two entries of parts and uniqueId; e.g.
    // category "food", parts ["a","b"], uniqueId "7" gives "food/a_b/7/a_b_7_food_video.zip". If
    // parts has fewer than two entries, the index throws and the outer catch reports it.
    try {
        // Step 1: Construct Video File Path
        val videoFilePath = "${entertainmentItem.category}/${parts[0]}_${parts[1]}/" +
                "$uniqueId/${parts[0]}_${parts[1]}_${uniqueId}_${entertainmentItem.category}_video.zip"

        Log.d("Edit", "Starting file download from path: $videoFilePath")

        // Declared outside the inner try so that it is still in scope after a video failure and
        // reaches showExtractedFiles as null.
        var videoUri: String? = null
        try {
            withContext(Dispatchers.Main) { showDownloadStarted(context) }

            // Step 2: Download the Video ZIP file
            val videoZipData = NetworkService.downloadFile(videoFilePath)
            // The cache file name is fixed, so each run overwrites the previous video.zip.
            val videoTempZip = File(context.cacheDir, "video.zip").apply { writeBytes(videoZipData) }

            // Step 3: Extract the Video ZIP file
            val videoExtractedDir = File(context.cacheDir, "extracted_video").apply { mkdirs() }
            val videoExtractedFiles = ZipService.unzipFile(videoTempZip.absolutePath, videoExtractedDir.absolutePath)

            // Step 4: Identify the Video File
            videoUri = videoExtractedFiles.find { path ->
                path.endsWith(".mp4", true) ||
                        path.endsWith(".avi", true) ||
                        path.endsWith(".mov", true) ||
                        path.endsWith(".mkv", true)
            }

            // find returns the first match in extraction order, and the extension check ignores
            // case, so "CLIP.MP4" also counts.
            if (videoUri != null) {
                Log.d("Edit", "Video extracted successfully from zip: $videoUri")
                withContext(Dispatchers.Main) { showVideoReady(context) }
            } else {
                Log.e("Edit", "No video file found in the zip")
                withContext(Dispatchers.Main) { showNoVideoFound(context) }
            }

            videoTempZip.delete()
        } catch (videoException: Exception) {
            Log.e("Edit", "Error downloading video zip: ${videoException.message}")
            withContext(Dispatchers.Main) { showDownloadError(context, videoException) }
        }

        // Step 5: Download and Process Image ZIPs Only
        val imageZipData = NetworkService.downloadFile(imageFilePath)
        // Both archives are downloaded before anything is written, so a failure in either skips
        // all extraction.
        val dataZipData = NetworkService.downloadFile(entertainmentItem.fileName)

        val imageTempZip = File(context.cacheDir, "temp_images.zip").apply { writeBytes(imageZipData) }
        val dataTempZip = File(context.cacheDir, "temp_data.zip").apply { writeBytes(dataZipData) }

        val imageExtractedDir = File(context.cacheDir, "extracted_files").apply { mkdirs() }
        val imageExtractedFiles = ZipService.unzipFile(imageTempZip.absolutePath, imageExtractedDir.absolutePath)
        // Both archives unpack into the same directory, so a path can appear in both lists;
        // distinct then keeps one copy of each repeated string.
        val dataExtractedFiles = ZipService.unzipFile(dataTempZip.absolutePath, imageExtractedDir.absolutePath)

        // Combine image URIs and avoid duplicates
        val imageUris = (imageExtractedFiles + dataExtractedFiles).filter { path ->
            isImageFile(path)
        }.distinct()

        withContext(Dispatchers.Main) {
            showExtractedFiles(
                context = context,
                parentDataId = uniqueId,
                entertainmentItem = entertainmentItem,
                cleanName = cleanName,
                imageUris = imageUris, // Pass image URIs
                videoUri = videoUri     // Pass video URI, nullable
            )
        }

        // The temporary archives are deleted only after showExtractedFiles has returned.
        imageTempZip.delete()
        dataTempZip.delete()
    } catch (e: Exception) {
        Log.e("Edit", "Error processing files: ${e.message}")
        withContext(Dispatchers.Main) { showProcessingError(context, e) }
    }
}
