/*
 * Applies the .zip to .apk rewrite synchronously, for example app.zip becomes app.apk. The result
 * is stored in the state, and the Int that Log.d returns is passed back.
 */
package net.evlania.dubaiapp.ui.theme

import android.util.Log

import androidx.compose.runtime.MutableState

fun resolveQrDownloadUrl(
    latestDownloadUrl: String,
    downloadUrl: MutableState<String>
): Int {
    downloadUrl.value =
        if (latestDownloadUrl.endsWith(".zip"))
            latestDownloadUrl.removeSuffix(".zip") + ".apk"
        else latestDownloadUrl
    return Log.d("FullscreenVideoActivity", "Using download URL for QR Code: ${downloadUrl.value}")
}
