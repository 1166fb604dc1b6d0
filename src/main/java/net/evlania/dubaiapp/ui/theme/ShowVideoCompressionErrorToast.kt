/*
 * Long toast that compressVideoUpload shows when compressVideo returns null.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.widget.Toast

suspend fun showVideoCompressionErrorToast(context: Context) {
    Toast.makeText(context, "خطا در فشرده\u200cسازی ویدیو", Toast.LENGTH_LONG).show()
}
