/*
 * Short toast that compressVideoUpload shows on Main as compression starts.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast

suspend fun showCompressingVideoToast(context: Context) {
    Toast.makeText(context, "در حال فشرده\u200cسازی ویدیو...", Toast.LENGTH_SHORT).show()
}
