/*
 * Builds a share intent from chat content and opens the system chooser. Images take precedence:
 * one URI gives ACTION_SEND and several give ACTION_SEND_MULTIPLE. Text is shared only when there
 * are no images, with its parts joined by newlines.
 */
package net.evlania.dubaiapp

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

// ========== اشتراک‌گذاری چت ==========
fun shareChatContent(imageUris: ArrayList<Uri>, textParts: List<String>, context: Context) {
    val shareIntent = when {
        imageUris.size == 1 -> {
            Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, imageUris[0])
                // ✅ ClipData رو اضافه کنیم
                clipData = ClipData.newUri(context.contentResolver, "image", imageUris[0])
                // ✅ مجوز خواندن رو بدیم
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        imageUris.size > 1 -> {
            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "image/*"
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
                // ✅ ClipData برای همه‌ی URIها
                val clipData = ClipData.newUri(context.contentResolver, "image", imageUris[0])
                for (i in 1 until imageUris.size) {
                    clipData.addItem(ClipData.Item(imageUris[i]))
                }
                // The local val clipData hides the intent property, so this@apply is needed to
                // assign it.
                this@apply.clipData = clipData
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        textParts.isNotEmpty() -> {
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, textParts.joinToString("\n"))
            }
        }
        else -> null
    }
    
    // With no images and no text, nothing is started and only a warning is logged.
    shareIntent?.let {
        context.startActivity(Intent.createChooser(it, "ارسال به..."))
    } ?: Log.w("Share", "⚠️ هیچ محتوایی برای share نیست")
}
