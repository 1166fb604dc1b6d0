package net.evlania.dubaiapp

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/** Lets page JavaScript run the back action on the main thread. */
class AppBackBridge(private val onBack: () -> Unit) {
    @JavascriptInterface
    fun back() {
        // JavascriptInterface calls arrive off the main thread, so onBack is posted there.
        Handler(Looper.getMainLooper()).post(onBack)
    }
}
