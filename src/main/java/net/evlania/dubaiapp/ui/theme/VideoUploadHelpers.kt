package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast
import java.text.DecimalFormat

// The two helpers compressVideoUpload calls, written from its calls (the size form is the one
// VideoPlayerActivity uses for its own file sizes).

/** Binary units: 1536 gives "1.5 KB". */
fun formatFileSize(size: Long): String {
    if (size < 1024) return "$size B"
    if (size < 1024 * 1024) return DecimalFormat("#.##").format(size / 1024.0) + " KB"
    if (size < 1024 * 1024 * 1024) return DecimalFormat("#.##").format(size / (1024.0 * 1024.0)) + " MB"
    return DecimalFormat("#.##").format(size / (1024.0 * 1024.0 * 1024.0)) + " GB"
}

/** Tells the user the chosen video is over the size limit and is not added. */
fun showLargeVideoWarning(fileSize: Long, maxSize: Int, context: Context) {
    Toast.makeText(
        context,
        "حجم ویدیو (${formatFileSize(fileSize)}) بیشتر از حد مجاز (${formatFileSize(maxSize.toLong())}) است",
        Toast.LENGTH_LONG
    ).show()
}
