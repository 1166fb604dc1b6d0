package net.evlania.dubaiapp

import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** JS bridge to control SwipeRefreshLayout from inside the page (e.g. dashboard header). */
class PullRefreshBridge(private val webView: WebView) {
    @JavascriptInterface fun set(enabled: Boolean) {
        webView.post { (webView.parent as? SwipeRefreshLayout)?.isEnabled = enabled }
    }
    // Full page reload, used by the refresh button injected into the page header.
    @JavascriptInterface fun reload() {
        webView.post { webView.reload() }
    }
}
