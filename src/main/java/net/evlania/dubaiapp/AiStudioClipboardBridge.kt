/*
 * Exposes copyText to WebView JavaScript: it trims the text, ignores null or blank input, puts the
 * rest on the clipboard as labelled plain text, and shows a short toast.
 */
package net.evlania.dubaiapp

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast

class AiStudioClipboardBridge(
    private val context: Context
) {
    @JavascriptInterface
    fun copyText(text: String?) {
        val cleanText = text?.trim().orEmpty()
        if (cleanText.isEmpty()) return

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("AI Studio prompt", cleanText))
        Toast.makeText(context, "پرامپت کپی شد", Toast.LENGTH_SHORT).show()
    }
}
