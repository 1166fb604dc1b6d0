package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

/** The edit action's download, under the name TafrihatEditHandler calls it by. */
suspend fun downloadForEdit(
    parts: List<String>,
    item: TafrihatViewModel.EntertainmentItem,
    uniqueId: String,
    context: Context,
    imageFilePath: String,
    cleanName: String,
) = loadTafrihatMedia(parts, item, uniqueId, context, imageFilePath, cleanName)

internal fun showDownloadStarted(context: Context) =
    Toast.makeText(context, "در حال دانلود ویدیو...", Toast.LENGTH_SHORT).show()

internal fun showVideoReady(context: Context) =
    Toast.makeText(context, "ویدیو آماده است", Toast.LENGTH_SHORT).show()

internal fun showNoVideoFound(context: Context) =
    Toast.makeText(context, "ویدیویی یافت نشد", Toast.LENGTH_SHORT).show()

internal fun showDownloadError(context: Context, e: Exception) =
    Toast.makeText(context, "خطا در دانلود ویدیو: ${e.message}", Toast.LENGTH_SHORT).show()

internal fun showProcessingError(context: Context, e: Exception) =
    Toast.makeText(context, "خطا در پردازش فایل‌ها: ${e.message}", Toast.LENGTH_SHORT).show()

internal fun isImageFile(path: String): Boolean {
    val p = path.lowercase()
    return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".webp")
}

/**
 * The downloaded ad is ready: opens the ad wizard (AddLocationActivity) in edit mode with it, under
 * the name loadTafrihatMedia calls it by.
 */
internal fun showExtractedFiles(
    context: Context,
    parentDataId: String,
    entertainmentItem: TafrihatViewModel.EntertainmentItem,
    cleanName: String,
    imageUris: List<String>,
    videoUri: String?
) = openAddLocationForEditing(context, parentDataId, entertainmentItem, cleanName, imageUris, videoUri)
