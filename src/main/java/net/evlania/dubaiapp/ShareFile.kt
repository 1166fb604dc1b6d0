/*
 * Opens the system chooser to share one content URI, with an optional caption as text.
 */
package net.evlania.dubaiapp

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri

internal fun shareFile(context: Context, mime: String, fileUri: Uri, captionToSend: String?, fileName: String) {
    val share = Intent(Intent.ACTION_SEND).apply {
        type = mime
        putExtra(Intent.EXTRA_STREAM, fileUri)
        if (captionToSend != null) putExtra(Intent.EXTRA_TEXT, captionToSend)
        // The ClipData and the read-grant flag let the chosen app read the URI, and fileName
        // becomes the clip label.
        clipData = ClipData.newUri(context.contentResolver, fileName, fileUri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(share, "اشتراک خارجی"))
}
