/*
 * Shares an audio file with another app through the system chooser.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

private fun shareOutputFile(context: Context, outputFile: File) {
    // The authority is the package name plus .provider; a file outside that provider's paths makes
    // getUriForFile throw.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", outputFile)
    val shareIntent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "audio/*"
        // Lets the receiving app read the content URI without its own storage permission.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        putExtra(Intent.EXTRA_STREAM, uri)
    }
    context.startActivity(Intent.createChooser(shareIntent, "اشتراک‌گذاری موزیک با"))
}
