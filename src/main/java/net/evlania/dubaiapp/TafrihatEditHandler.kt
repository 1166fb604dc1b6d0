/*
 * Turns a clicked entertainment item into an edit request. It derives a short name, an edit key
 * and the sibling images archive path from the item's backslash-separated file path. It then shows
 * a loading toast and runs downloadForEdit on an IO coroutine, while errors during preparation
 * show an error toast.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TafrihatEditHandler(private val context: Context) : (TafrihatViewModel.EntertainmentItem) -> Unit {
    override fun invoke(item: TafrihatViewModel.EntertainmentItem) {
        try {
            // File names look like "<a>_<b>_<name>_..."; the third part is the short name when present
            var safeName = item.fileName.split("\\").last()
            val parts = safeName.split("_")
            if (parts.size >= 3) {
                safeName = parts[2]
            }
            // For "dir\a_b_name_data.zip" in category c this gives "a_b_name_c". A name without an
            // underscore makes parts[1] throw, which lands in the catch.
            val editKey = "${parts[0]}_${parts[1]}_${safeName}_${item.category}"

            val storageDir = item.fileName.split("\\").dropLast(1).joinToString("\\") + "\\"
            val imagesFileName = item.fileName.split("\\").last().replace("_data.zip", "_images.zip")
            val imagesPath = "$storageDir$imagesFileName"
            Log.d("Edit", "Starting download images from path: $imagesPath")
            Log.d("Edit", "Starting download data from path: ${item.fileName}")

            Toast.makeText(context, "در حال بارگذاری...", Toast.LENGTH_SHORT).show()
            CoroutineScope(Dispatchers.IO).launch {
                downloadForEdit(parts, item, safeName, context, imagesPath, editKey)
            }
        } catch (e: Exception) {
            Log.e("Edit", "Error preparing edit intent: ${e.message}")
            Toast.makeText(context, "خطا در بازکردن ویرایشگر", Toast.LENGTH_SHORT).show()
        }
    }
}
