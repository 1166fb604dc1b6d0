/*
 * Lets page JavaScript open the system share chooser for a URL, with optional text and subject. It
 * builds the message on the calling thread, then starts the chooser on the main thread and logs
 * any failure.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface

class AppShareBridge(private val context: Context) {
    /** Opens the system share sheet (Intent.ACTION_SEND). */
    @JavascriptInterface
    fun share(url: String?, title: String?, text: String?) {
        val u = url?.trim().orEmpty()
        if (u.isEmpty()) return
        // Trimmed text, when not blank, goes before the URL on its own line. Text "Look" with URL
        // U gives "Look", a newline, then U.
        val body = listOfNotNull(
            text?.trim().takeUnless { it.isNullOrEmpty() },
            u,
        ).joinToString(separator = "\n")
        Handler(Looper.getMainLooper()).post {
            try {
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, body)
                    if (!title.isNullOrBlank()) {
                        putExtra(Intent.EXTRA_SUBJECT, title.trim())
                    }
                }
                val chooser = Intent.createChooser(send, "اشتراک\u200cگذاری")
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context needs NEW_TASK.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(chooser)
            } catch (e: Exception) {
                Log.e(TAG, "share failed: ${e.message}")
            }
        }
    }

    companion object { private const val TAG = "BrowserActivity" }
}
