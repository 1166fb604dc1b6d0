/*
 * Shows a web page inside a WebView that lives in the companion object, so the same view and its
 * page survive from one opening of this screen to the next. onCreate reads the url, falling back
 * to the server's base url, and decides whether the kept view must load it. It then sets up back
 * handling and builds the compose content around BrowserContent. onDestroy leaves any video full
 * screen and detaches the WebView from its parent but keeps the reference for the next opening.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * In-app browser. Extras: "url" (the page to open) and "return_to_caller" (back closes the browser
 * and returns to the screen that opened it; otherwise back leads to the conversations).
 * Its content is BrowserContent (BrowserActivityKt.kt); one WebView is kept across openings.
 */
class BrowserActivity : ComponentActivity() {

    companion object {
        /**
         * A null value here makes onCreate ask for a fresh load. onDestroy only detaches the view
         * from its parent and never clears this reference.
         */
        var persistentWebView: WebView? = null
        var sharedFileUris: List<Uri> = emptyList()
        var customFullscreenView: View? = null
        var customViewCallback: WebChromeClient.CustomViewCallback? = null
        var pendingFileChooserCallback: ValueCallback<Array<Uri>>? = null
        /**
         * Compared with the requested url to decide whether to reload. It is overwritten on every
         * onCreate, even when the kept view is reused.
         */
        private var lastLoadedUrl: String? = null

        /** Leaves a video's full-screen view and gives the window its bars back. */
        fun exitFullscreen(activity: ComponentActivity) {
            // Returns at once when no full-screen view is showing, which lets onDestroy call this
            // on every exit.
            val view = customFullscreenView ?: return
            (view.parent as? ViewGroup)?.removeView(view)
            customFullscreenView = null
            // Android 11 (R) and later restore the bars through the window's insets controller.
            // Older versions fall back to the deprecated system UI visibility flags.
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.window.insetsController?.show(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
            } else {
                @Suppress("DEPRECATION")
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
            // The chrome client's callback is told after the view has been removed. It is then
            // cleared, so a second call does not report the same view twice.
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
        }
    }

    /**
     * Set from the "return_to_caller" extra. It decides both where back leads and whether the
     * floating button is shown.
     */
    private var returnToCaller = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url") ?: ServerConfig.getBaseUrl(this)
        returnToCaller = intent.getBooleanExtra("return_to_caller", false)
        // The kept WebView is reused as is when the same page is opened again.
        val shouldLoadNewUrl = persistentWebView == null || lastLoadedUrl != url
        // Example: opening A, then B, then B again loads A, loads B, then reuses the view as it
        // stands.
        lastLoadedUrl = url

        // Back is handled in this order: leave video full screen if a custom view is showing, else
        // step back in the WebView's history, else leave the browser through backToApp.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val web = persistentWebView
                when {
                    customFullscreenView != null -> exitFullscreen(this@BrowserActivity)
                    web != null && web.canGoBack() -> web.goBack()
                    else -> backToApp()
                }
            }
        })

        setContent {
            DubaiAppTheme {
                Box(Modifier.fillMaxSize()) {
                    // BrowserContent is told whether to load the url, and its last argument lets
                    // it leave the browser the same way back does.
                    BrowserContent(url, shouldLoadNewUrl) { backToApp() }
                    // The floating button that leads back to the conversations appears only when
                    // back does not return to the caller.
                    if (!returnToCaller) {
                        FloatingActionButton(
                            onClick = { backToApp() },
                            containerColor = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.align(Alignment.BottomStart).padding(16.dp),
                            content = ComposableSingletonsBrowserActivityKt.lambda_1113305312
                        )
                    }
                }
            }
        }
    }

    private fun backToApp() {
        if (!returnToCaller) {
            // CLEAR_TOP with SINGLE_TOP brings an existing ConversationsActivity forward and drops
            // the screens above it, instead of stacking a new copy.
            startActivity(
                Intent(this, ConversationsActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
        // The browser finishes in both cases. With return_to_caller this alone reveals the screen
        // that opened it.
        finish()
    }

    override fun onDestroy() {
        // Full screen is left first, so the chrome client's callback is told before the window
        // goes away.
        exitFullscreen(this)
        // The WebView outlives this screen; detach it so the next opening can take it.
        (persistentWebView?.parent as? ViewGroup)?.removeView(persistentWebView)
        super.onDestroy()
    }
}

/** Label of the retry button on the connection-error page. */
@Composable
internal fun RowScope.RetryButtonLabel() = ComposableSingletonsBrowserActivityKt.lambda_392284660(this)
