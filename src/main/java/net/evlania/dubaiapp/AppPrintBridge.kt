/*
 * Prints HTML passed in from page JavaScript. printHtml moves to the main thread, finds an
 * Activity by unwrapping the stored context, and loads the HTML into a new offscreen WebView with
 * scripts off. When that page finishes loading, its print adapter goes to PrintManager under the
 * job name.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

class AppPrintBridge(private val context: Context) {
    private var printWebView: WebView? = null

    @JavascriptInterface
    fun printHtml(html: String?, jobName: String?) {
        val trimmed = html?.trim().orEmpty()
        // Null, empty or whitespace-only HTML returns before anything is posted, and a blank job
        // name falls back to "DubaiPrint".
        if (trimmed.isEmpty()) return
        val name = jobName?.trim().takeUnless { it.isNullOrEmpty() } ?: "DubaiPrint"
        // JavascriptInterface methods run off the main thread, while WebView must be created and
        // used on it.
        Handler(Looper.getMainLooper()).post {
            val act = resolveActivity()
            if (act == null) {
                Log.e(TAG, "print: Activity context not found")
                return@post
            }
            try {
                val wv = WebView(act)
                wv.settings.javaScriptEnabled = false
                wv.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        try {
                            val pm = act.getSystemService(Context.PRINT_SERVICE) as PrintManager
                            @Suppress("DEPRECATION")
                            val adapter = view!!.createPrintDocumentAdapter(name)
                            pm.print(name, adapter, PrintAttributes.Builder().build())
                        } catch (e: Exception) {
                            Log.e(TAG, "createWebPrintJob failed: ${e.message}")
                        }
                    }
                }
                // Keep a reference to the offscreen print WebView
                printWebView = wv
                // With a null base URL the HTML is loaded on its own, and its onPageFinished
                // callback starts the print job.
                wv.loadDataWithBaseURL(null, trimmed, "text/html", "UTF-8", null)
            } catch (e: Exception) {
                Log.e(TAG, "printHtml failed: ${e.message}")
            }
        }
    }

    private fun resolveActivity(): Activity? {
        var c: Context? = context
        // Unwraps ContextWrapper layers until an Activity appears. If the chain ends at a
        // non-wrapper context, the result is null and printing is skipped.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    companion object { private const val TAG = "BrowserActivity" }
}
